/*
 * Deposit record holding the amounts deposited, traded and targeted as doubles, plus when the
 * deposit was returned and where its return request stands.
 */
package com.zenlalin.bean;

public class DepositBean {
    private double depositAmount;
    private double tradeAmount;
    private double targetAmount;
    // 退还时间（毫秒），0 表示无
    private long returnTime;
    // 10未申请 20已退还 30申请中 40未达标
    private String returnStatus;

    public double getDepositAmount() {
        return depositAmount;
    }

    public double getTradeAmount() {
        return tradeAmount;
    }

    public double getTargetAmount() {
        return targetAmount;
    }

    public long getReturnTime() {
        return returnTime;
    }

    public String getReturnStatus() {
        return returnStatus;
    }
}
