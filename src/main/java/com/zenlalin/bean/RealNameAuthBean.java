/*
 * Read-only real-name check result: a success flag, false unless filled, and a message.
 */
package com.zenlalin.bean;

public class RealNameAuthBean {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
