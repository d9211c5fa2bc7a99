/*
 * Read-only record of a signed trade order: merchant name and code, terminal, order and card
 * numbers, rate and trade types, signature, trade time and amount. Every value is kept as a
 * String, the time and amount included, and no member here sets any field.
 */
package com.zenlalin.bean;

public class SignedOrderBean {
    private String posMerchantName;
    private String posMerchantCode;
    private String terminalId;
    private String tradeOrderNo;
    private String tradeCardNo;
    private String rateType;
    private String signature;
    private String tradeType;
    private String tradeTime;
    /**
     * The amount is text, not a number, so this class does no rounding or arithmetic; any parsing
     * or formatting is left to callers.
     */
    private String tradeAmount;

    public String getPosMerchantName() {
        return posMerchantName;
    }

    public String getPosMerchantCode() {
        return posMerchantCode;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTradeOrderNo() {
        return tradeOrderNo;
    }

    public String getTradeCardNo() {
        return tradeCardNo;
    }

    public String getRateType() {
        return rateType;
    }

    public String getSignature() {
        return signature;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }
}
