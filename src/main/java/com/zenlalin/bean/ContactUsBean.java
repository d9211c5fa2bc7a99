/*
 * One contact entry: its type code and the phone number or email address.
 */
package com.zenlalin.bean;

public class ContactUsBean {
    // 10 电话，20 邮箱
    private String contactType;
    private String contactNo;

    public String getContactType() {
        return contactType;
    }

    public String getContactNo() {
        return contactNo;
    }
}
