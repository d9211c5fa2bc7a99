// Stand-in for the Landi SDK's MPosInputPinDataIn: a PIN entry request (the PAN the PIN block is bound to).
package com.landicorp.mpos.commonClass;

public class MPosInputPinDataIn {
    private final String pan;

    public MPosInputPinDataIn(String pan) {
        this.pan = pan;
    }

    public String getPan() {
        return pan;
    }
}
