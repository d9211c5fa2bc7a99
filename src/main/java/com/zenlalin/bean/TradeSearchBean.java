/*
 * One choice in a trade search filter: a label and an int trade type, both fixed at construction,
 * and a selected flag that changes through setSelect.
 */
package com.zenlalin.bean;

public class TradeSearchBean {
    /**
     * These fields are package-private, so classes in this package can also read and write them
     * directly.
     */
    boolean select;
    String text;
    int tradeType;

    public TradeSearchBean(boolean select, String text, int tradeType) {
        this.select = select;
        this.text = text;
        this.tradeType = tradeType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getText() {
        return text;
    }

    public int getTradeType() {
        return tradeType;
    }
}
