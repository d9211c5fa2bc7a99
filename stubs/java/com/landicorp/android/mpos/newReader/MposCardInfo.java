// Stand-in for the Landi SDK's MposCardInfo: what a card read gives the app.
package com.landicorp.android.mpos.newReader;

import com.landicorp.mpos.readerBase.BasicReaderListeners;

public class MposCardInfo {
    private String account;
    private String track1Data;
    private String track2Data;
    private String track3Data;
    private String cardExpDate;
    private BasicReaderListeners.CardType cardType;
    private byte[] encrypPin;
    private String cardHolderName;
    private String icCardSeqNumber;
    private byte[] icTag55Data;
    private String tusn;
    private String tusnEnc;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getTrack1Data() { return track1Data; }
    public void setTrack1Data(String track1Data) { this.track1Data = track1Data; }
    public String getTrack2Data() { return track2Data; }
    public void setTrack2Data(String track2Data) { this.track2Data = track2Data; }
    public String getTrack3Data() { return track3Data; }
    public void setTrack3Data(String track3Data) { this.track3Data = track3Data; }
    public String getCardExpDate() { return cardExpDate; }
    public void setCardExpDate(String cardExpDate) { this.cardExpDate = cardExpDate; }
    public BasicReaderListeners.CardType getCardType() { return cardType; }
    public void setCardType(BasicReaderListeners.CardType cardType) { this.cardType = cardType; }
    public byte[] getEncrypPin() { return encrypPin; }
    public void setEncrypPin(byte[] encrypPin) { this.encrypPin = encrypPin; }
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    public String getIcCardSeqNumber() { return icCardSeqNumber; }
    public void setIcCardSeqNumber(String icCardSeqNumber) { this.icCardSeqNumber = icCardSeqNumber; }
    public byte[] getIcTag55Data() { return icTag55Data; }
    public void setIcTag55Data(byte[] icTag55Data) { this.icTag55Data = icTag55Data; }
    public void setTusn(String tusn) { this.tusn = tusn; }
    public String getTusnEnc() { return tusnEnc; }
    public void setTusnEnc(String tusnEnc) { this.tusnEnc = tusnEnc; }
    /** The simulated reader gives plain tracks, which carry no random number. */
    public String getRandomNum() { return null; }
}
