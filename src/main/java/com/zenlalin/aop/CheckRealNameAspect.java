/*
 * Gates annotated methods on the user's real-name authentication status, which is held by
 * UserDataUtil.
 */
package com.zenlalin.aop;

import com.zenlalin.eventbus.RealNameEvent;
import com.zenlalin.user.UserDataUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.EventBus;

/**
 * @desc: 实名认证切面
 */
@Aspect
public class CheckRealNameAspect {

    private static final String POINTCUT_METHOD =
            "execution(@com.mk.jiujpayclient.aspectj.annotation.CheckRealName * *(..))";


    @Pointcut(POINTCUT_METHOD)
    public void executionCheckRealName() {
    }

    @Around("executionCheckRealName()")
    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        // The status is read again on every call. Only "30" runs the method and returns its
        // result. Any other value posts RealNameEvent(true) on the default EventBus and returns
        // null in place of the result.
        String auth_status = UserDataUtil.getUserInfo().getAuthStatus();
        if (auth_status.equals("30")) {
            return joinPoint.proceed();
        } else {
            EventBus.getDefault().post(new RealNameEvent(true));
            return null;
        }
    }
}
