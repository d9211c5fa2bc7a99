/*
 * Read-only row of a VIP order list: creation time, order number and amount, each kept as a
 * String.
 */
package com.zenlalin.bean;

public class VipOrderListBean {
    private String createTime;
    private String orderNo;
    private String tradeAmount;

    public String getCreateTime() {
        return createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }
}
