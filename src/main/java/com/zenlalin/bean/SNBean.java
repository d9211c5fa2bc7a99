/*
 * Pairs two strings, CSN and SN, supplied together at construction and changeable later through
 * setters. There is no no-argument constructor.
 */
package com.zenlalin.bean;

public class SNBean {
    /**
     * Both values are assigned as given, so either may be null.
     */
    public SNBean(String CSN, String SN) {
        this.CSN = CSN;
        this.SN = SN;
    }

    String CSN;
    String SN;

    public String getCSN() {
        return CSN;
    }

    public void setCSN(String CSN) {
        this.CSN = CSN;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }
}
