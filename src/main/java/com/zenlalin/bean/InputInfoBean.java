/*
 * Read-only shipping details: consignee, phone, address and tracking number, all strings without
 * setters.
 */
package com.zenlalin.bean;

public class InputInfoBean {
    private String consignee;
    private String phone;
    private String address;
    private String trackingNo;

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getTrackingNo() {
        return trackingNo;
    }
}
