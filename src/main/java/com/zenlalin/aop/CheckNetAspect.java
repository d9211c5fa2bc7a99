/*
 * Wraps every method annotated with @CheckNet and checks the application's active network before
 * the method runs. With no connected network it shows the common_network toast and skips the
 * method. When the application or the connectivity service cannot be obtained, the method runs
 * unchecked.
 */
package com.zenlalin.aop;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.zenlalin.R;
import com.zenlalin.helper.ActivityStackManager;
import com.hjq.toast.ToastUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 描述:
 * 网络检查的切面类
 */
@Aspect
public class CheckNetAspect {

    /**
     * 网络检查注解的切点
     */
    @Pointcut("execution(@CheckNet * *(..))")
    public void method() {
    }

    @Around("method() && @annotation(checkNet)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, CheckNet checkNet) throws Throwable {
        Application application = ActivityStackManager.getInstance().getApplication();
        // A null application or ConnectivityManager means no check is made and the method
        // proceeds.
        if (application != null) {
            // 获取连接对象
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                // 获取网络状态
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // A null active network means no network at all. In that case, or when the network
                // is not connected, the toast is shown and the method is skipped, so the caller
                // gets no result.
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    ToastUtils.show(R.string.common_network);
                    return;
                }
            }
        }
        joinPoint.proceed();
    }
}
