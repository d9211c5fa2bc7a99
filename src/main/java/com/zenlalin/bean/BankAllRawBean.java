/*
 * Wraps a list of BankCardRawBean entries in a single field. The setter stores the caller's list
 * reference as is, so later changes to that list show through the getter.
 */
package com.zenlalin.bean;

import java.util.ArrayList;

public class BankAllRawBean {

    ArrayList<BankCardRawBean> BankCard_Type;

    public ArrayList<BankCardRawBean> getBankCard_Type() {
        return BankCard_Type;
    }

    public void setBankCard_Type(ArrayList<BankCardRawBean> bankCardTypes) {
        BankCard_Type = bankCardTypes;
    }
}
