// Stand-in for TakePhoto's TakePhotoInvocationHandler: a TakePhoto proxy that runs each call only when the InvokeListener does not answer WAIT.
package com.jph.takephoto.permission;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TakePhotoInvocationHandler implements InvocationHandler {
    private final InvokeListener mListener;
    private TakePhoto mTarget;

    private TakePhotoInvocationHandler(InvokeListener listener) {
        mListener = listener;
    }

    public static TakePhotoInvocationHandler of(InvokeListener listener) {
        return new TakePhotoInvocationHandler(listener);
    }

    public Object bind(TakePhoto target) {
        mTarget = target;
        return Proxy.newProxyInstance(TakePhoto.class.getClassLoader(), new Class<?>[]{TakePhoto.class}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (mListener.invoke(new InvokeParam(mTarget, method, args)) == PermissionManager.TPermissionType.WAIT) {
            return null;
        }
        try {
            return method.invoke(mTarget, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
