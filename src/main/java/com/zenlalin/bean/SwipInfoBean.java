/*
 * Read-only swipe context: whether this is the first trade, plus an IP, a region code and an order
 * number.
 */
package com.zenlalin.bean;

public class SwipInfoBean {
    // JSON 键 "isFirst"：是否首笔交易
    private boolean isFirst;
    private String ip;
    // 地区码
    private String address;
    private String orderNo;

    /**
     * The boolean getter shares the field's name isFirst and returns false when the field was
     * never set.
     */
    public boolean isFirst() {
        return isFirst;
    }

    public String getIp() {
        return ip;
    }

    public String getAddress() {
        return address;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
