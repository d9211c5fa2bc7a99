// Stand-in for the Landi SDK's MPosEMVStartParameter: the trade an IC card read is started for.
package com.landicorp.mpos.commonClass;

/**
 * Nothing in this stub reads these fields, so the amounts, transaction type, forced-online flag,
 * date and time have no effect on the simulated trade. The real SDK hands them to the reader for
 * the card's EMV processing.
 */
public class MPosEMVStartParameter {
    private String authorizedAmount;
    private String otherAmount;
    private byte transactionType;
    private boolean forceOnline;
    private String date;
    private String time;

    public void setAuthorizedAmount(String authorizedAmount) {
        this.authorizedAmount = authorizedAmount;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    public void setTransactionType(byte transactionType) {
        this.transactionType = transactionType;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
