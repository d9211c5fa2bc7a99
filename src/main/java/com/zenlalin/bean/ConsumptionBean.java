/*
 * Result of a payment request: a code, a message and the trade id.
 */
package com.zenlalin.bean;

public class ConsumptionBean {
    // "00" 成功
    private String code;
    private String msg;
    private String tradeId;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTradeId() {
        return tradeId;
    }
}
