/*
 * Extends the shared card-read record with PIN data, a card number, a contactless flag and, in the
 * two longest constructors, terminal and order details. Each of the four constructors first hands
 * the read data to a matching SplashCardAllManager constructor, so the parent's state is set
 * before this class stores its own fields. The constructors differ in how card data arrives: as
 * byte arrays, as Strings with an EMV flag, or in a separate argument order that adds a track
 * check code and a chip flag.
 */
package com.zenlalin.mpos;

import android.util.Log;

/**
 * 
 * 
 *         description：mpos contact（chip card）pin card swipe card entity
 */
public class SplashCardBlueManager extends SplashCardAllManager {

	/**
	 * orderNo and mchtNo are private, have no accessor here, and are set only by the two longest
	 * constructors.
	 */
	private String orderNo;
	private String mchtNo;//商户号

	/**
	 * These fields are package-private, so classes in com.zenlalin.mpos can use them without
	 * the getters.
	 */
	String pin;
	String pinRandom;
	String cardNo;
	/**
	 * Keeps this class's own copy of the contactless flag; the overridden getter and setter read
	 * and write this field.
	 */
	boolean isRF_CARD;
	/**
	 * sdkMac and termNo are filled only by the two longest constructors and stay null after the
	 * first two.
	 */
	String sdkMac;
	String termNo;


	@Override
	public boolean isRF_CARD() {
		return isRF_CARD;
	}

	@Override
	public void setRF_CARD(boolean isRF_CARD) {
		this.isRF_CARD = isRF_CARD;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getPinRandom() {
		return pinRandom;
	}

	public void setPinRandom(String pinRandom) {
		this.pinRandom = pinRandom;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}


	/**
	 * Passes data and result to the parent as byte arrays; no EMV flag is given in this form.
	 */
	public SplashCardBlueManager(String transactionType,
								String currencyCode, String transactionAmount,
								int multiCardFlag, int trackNo, int inputMode, String track1,
								String track2, String track3,
								String maskedPAN, String expiryDate, String serviceCode,
								int panSeq,byte[] data, byte[] result, String pin, String pinRandom,
								String cardNo, boolean isCardRF) {
		super(transactionType, currencyCode, transactionAmount, multiCardFlag, trackNo, inputMode,
				track1, track2, track3, maskedPAN, expiryDate, serviceCode,
				panSeq, data, result,isCardRF);
        this.pin = pin;
        this.pinRandom = pinRandom;
        this.cardNo = cardNo;
        // isCardRF goes both to the parent and to this field, so the overridden getter reports the
        // same value the parent received.
        this.isRF_CARD = isCardRF;

	}

	/**
	 * Same as the byte-array form, but data and result arrive as Strings and an EMV flag is
	 * forwarded to the parent.
	 */
	public SplashCardBlueManager(String transactionType,
								String currencyCode, String transactionAmount,
								int multiCardFlag,
								int trackNo, int inputMode, String track1,String track2, String track3,
								String maskedPAN, String expiryDate, String serviceCode,
								int panSeq,String data,String result, String pin,
								String pinRandom, String cardNo, boolean isCardRF,boolean isEMV) {
		super(transactionType, currencyCode,transactionAmount, multiCardFlag, trackNo, inputMode,track1,
				track2, track3,maskedPAN, expiryDate, serviceCode,
				panSeq,data,result,isCardRF,isEMV);
        this.pin = pin;
        this.pinRandom = pinRandom;
        this.cardNo = cardNo;
        this.isRF_CARD = isCardRF;
	}

	/**
	 * Extends the String form with mac, sn, order number and merchant number, which are stored
	 * after the parent call.
	 */
	public SplashCardBlueManager(String transactionType,
								String currencyCode, String transactionAmount,
								int multiCardFlag,
								int trackNo, int inputMode,String track1, String track2, String track3,
								String maskedPAN, String expiryDate, String serviceCode,
								int panSeq,String data,String result, String pin,
								String pinRandom, String cardNo, boolean isCardRF,boolean isEMV, String mac, String sn,String orderno, String mcht) {
		super(transactionType, currencyCode,transactionAmount, multiCardFlag, trackNo, inputMode,track1,
				track2, track3,maskedPAN, expiryDate, serviceCode,
				panSeq,data,result,isCardRF,isEMV);
        this.pin = pin;
        this.pinRandom = pinRandom;
        this.cardNo = cardNo;
        this.isRF_CARD = isCardRF;
        sdkMac=mac;
        termNo=sn;
        orderNo=orderno;
        mchtNo=mcht;
	}

	/**
	 * Uses a different argument order: track2 comes before track1, panSeq is a String, and a track
	 * check code, track3 and an int hasICC are all forwarded to the parent's matching constructor.
	 */
	public SplashCardBlueManager(String transactionType,
								String currencyCode, String transactionAmount,String track2,
								String track1,
								int multiCardFlag, int trackNo,
								int inputMode,String panSeq,String maskedPAN, String expiryDate, String serviceCode,
								String TrackCheckCode,String Track3,
								int hasICC,
								String data, String result, String pin,
								String pinRandom, String cardNo, boolean isCardRF,boolean isEMV, String mac, String sn,String orderno, String mcht) {
		super(transactionType, currencyCode,transactionAmount, track2,track1, multiCardFlag, trackNo, inputMode,
				 panSeq,maskedPAN, expiryDate, serviceCode,
				 TrackCheckCode,Track3,hasICC,data,result,isCardRF,isEMV);
        this.pin = pin;
        this.pinRandom = pinRandom;
        this.cardNo = cardNo;
        this.isRF_CARD = isCardRF;
        sdkMac=mac;
        termNo=sn;
        orderNo=orderno;
        mchtNo=mcht;
		// Writes the maskedPAN argument to the debug log each time this form is used.
		Log.d("SplashCardBlueManager","SplashCardBlueManager-->maskedPAN:"+maskedPAN);
	}

}
