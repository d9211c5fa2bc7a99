/*
 * Marks a click-handling method with an interval that is 1000 unless set, kept at runtime so it
 * can be read from the method.
 */
package com.zenlalin.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述: 方法：避免View被频繁点击
 *  value默认为1000
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SingleClick {

    long value() default 1000;
}
