/*
 * Runs each @Permissions method only after XXPermissions reports that all of the listed
 * permissions were granted. The request starts from the top activity in ActivityStackManager, and
 * the advice returns at once. The method itself runs later, inside the grant callback, so its
 * return value never reaches the caller.
 */
package com.zenlalin.aop;

import com.zenlalin.R;
import com.zenlalin.helper.ActivityStackManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 描述: 权限
 */
@Aspect
public class PermissionsAspect {

    @Pointcut("execution(@Permissions * *(..))")
    public void method() {

    }

    @Around("method() && @annotation(permissions)")
    public void aroundJoinPoint(final ProceedingJoinPoint joinPoint, final Permissions permissions) {

        XXPermissions.with(ActivityStackManager.getInstance().getTopActivity())
                .permission(permissions.value())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant runs nothing and shows no toast.
                        if (!all) {
                            return;
                        }
                        // Anything the method throws is printed here and not rethrown.
                        try {
                            joinPoint.proceed();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // When never is true the failure message is shown; otherwise the hint
                        // message is shown.
                        if (never) {
                            ToastUtils.show(R.string.common_permission_fail);
                        } else {
                            ToastUtils.show(R.string.common_permission_hint);
                        }
                    }
                });
    }
}
