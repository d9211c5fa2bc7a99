/*
 * Immutable search criteria: start and end dates as strings, not parsed or checked here, plus an
 * int trade type, all fixed when the event is built.
 */
package com.zenlalin.eventbus;

/**
 * 交易查询条件
 */
public class TradeSearchEvent {
    private String startDate;
    private String endDate;
    private int tradeType;

    public TradeSearchEvent(String startDate, String endDate, int tradeType) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.tradeType = tradeType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getTradeType() {
        return tradeType;
    }
}
