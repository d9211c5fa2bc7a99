/*
 * Read-only detail of one trade, covering its status, trade and settle amounts, rate and trade
 * types, card, device, time, order number, note and settlement status. All eleven fields are
 * Strings with no setters, so callers parse amounts and times themselves.
 */
package com.zenlalin.bean;

public class TradeDetailBean {
    private String tradeStatus;
    private String tradeAmount;
    /**
     * The settle amount is kept beside the trade amount as a separate string; nothing here derives
     * one from the other.
     */
    private String settleAmount;
    private String rateType;
    private String tradeType;
    private String tradeCardNo;
    private String deviceCode;
    private String tradeTime;
    private String tradeOrderNo;
    private String tradeNote;
    private String settleStatus;

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public String getRateType() {
        return rateType;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getTradeCardNo() {
        return tradeCardNo;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getTradeOrderNo() {
        return tradeOrderNo;
    }

    public String getTradeNote() {
        return tradeNote;
    }

    public String getSettleStatus() {
        return settleStatus;
    }
}
