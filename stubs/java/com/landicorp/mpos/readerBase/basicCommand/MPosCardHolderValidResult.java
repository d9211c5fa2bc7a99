// Stand-in for the Landi SDK's MPosCardHolderValidResult: how far cardholder verification went.
package com.landicorp.mpos.readerBase.basicCommand;

public class MPosCardHolderValidResult {
    private CardHolderValidationStep step;

    public void setStep(CardHolderValidationStep step) {
        this.step = step;
    }
}
