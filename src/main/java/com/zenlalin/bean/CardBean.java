/*
 * Read-only record of a bank card: the holder's name and identity number, the bank, the card
 * number and the card type, all kept as strings.
 */
package com.zenlalin.bean;

public class CardBean {
    private String realName;
    private String identityNo;
    private String bankName;
    private String cardNo;
    private String cardType;

    public String getRealName() {
        return realName;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }
}
