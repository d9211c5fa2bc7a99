/*
 * Lists the permissions that PermissionsAspect must obtain before the annotated method runs.
 */
package com.zenlalin.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permissions {

    /**
     * 需要申请的权限
     */
    String[] value();
}
