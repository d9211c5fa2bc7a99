// Stand-in for the Landi SDK's MPosEMVProcessResult: what the IC card application gives.
package com.landicorp.mpos.commonClass;

public class MPosEMVProcessResult {
    private final String pan;
    private final String cardHolderName;
    private final String panSerial;
    private final String expireData;

    public MPosEMVProcessResult(String pan, String cardHolderName, String panSerial, String expireData) {
        this.pan = pan;
        this.cardHolderName = cardHolderName;
        this.panSerial = panSerial;
        this.expireData = expireData;
    }

    public String getPan() {
        return pan;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getPanSerial() {
        return panSerial;
    }

    public String getExpireData() {
        return expireData;
    }
}
