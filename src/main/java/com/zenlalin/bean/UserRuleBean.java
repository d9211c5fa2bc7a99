/*
 * Holds one text field of protocol content behind a getter and setter; it is null until set and is
 * stored unchanged.
 */
package com.zenlalin.bean;

public class UserRuleBean {

    String protocolContent;

    public String getProtocolContent() {
        return protocolContent;
    }

    public void setProtocolContent(String protocolContent) {
        this.protocolContent = protocolContent;
    }
}
