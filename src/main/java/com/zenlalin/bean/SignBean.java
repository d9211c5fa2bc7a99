/*
 * Read-only signing result: a success flag plus a map of attributes whose values are typed only as
 * Object, so callers must cast each one they read.
 */
package com.zenlalin.bean;

import java.util.Map;

public class SignBean {
    private boolean success;
    // 按域号（"11","39","41","42","62"）取值
    private Map<String, Object> attributes;

    public boolean isSuccess() {
        return success;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
