/*
 * Read-only result of a QR code consumption call: a code, a message and a URL, all kept as
 * strings.
 */
package com.zenlalin.bean;

public class QrCodeConsumptionBean {
    // "00" 成功
    private String code;
    private String msg;
    private String url;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
