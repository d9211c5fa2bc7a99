/*
 * Read-only login reply: an integer code, a message, and the user record in data.
 */
package com.zenlalin.bean;

/**
 * 登录接口的整个返回体
 */
public class LoginAgentBean {
    // 0 成功，301 非本 App 用户
    private int code;
    private String resultMsg;
    private LoginBean data;

    public int getCode() {
        return code;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public LoginBean getData() {
        return data;
    }
}
