/*
 * Response wrapper whose whole payload is one string in data.
 */
package com.zenlalin.bean;

public class BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
