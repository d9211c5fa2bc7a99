/*
 * Supplies empty onStart and onFinish, so subclasses need to implement only onSuccess and onError.
 */
package com.zenlalin.http;

import com.lzy.okgo.request.base.Request;

/**
 * 回调适配类
 */

public abstract class AbsPostJsonStringCb implements OkGoUtils.IPostJsonStringCb {
    @Override
    public void onStart(Request<String, ? extends Request> request) {

    }

    @Override
    public void onFinish() {

    }
}
