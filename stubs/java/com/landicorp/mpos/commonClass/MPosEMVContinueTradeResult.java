// Stand-in for the Landi SDK's MPosEMVContinueTradeResult: the IC card's decision and its field 55 data.
package com.landicorp.mpos.commonClass;

public class MPosEMVContinueTradeResult {
    public enum EMVContinueTradeOption { ONLINE_REQUEST, DENIAL }

    private final EMVContinueTradeOption option;
    private final byte[] dol;

    public MPosEMVContinueTradeResult(EMVContinueTradeOption option, byte[] dol) {
        this.option = option;
        this.dol = dol;
    }

    public EMVContinueTradeOption getOption() {
        return option;
    }

    public byte[] getDol() {
        return dol;
    }
}
