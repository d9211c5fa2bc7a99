/*
 * Read-only response holding a success flag and a data payload that callers must parse themselves.
 */
package com.zenlalin.bean;

public class ZKbasBean {
    private boolean success;
    // 列表的 JSON 文本（服务端以字符串返回）
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
