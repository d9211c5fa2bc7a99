/*
 * Holds the data from one card read: transaction fields, track data, card details, chip data and
 * flags. Three constructors feed into one main constructor. The byte-array constructor turns data
 * and result into hex text first, and the one taking hasICC and trackCheckCode receives panSeq as
 * a string. deviceType is set only later, through setDeviceType.
 */
package com.zenlalin.mpos;

import com.zenlalin.mpos.base.MposTypeEnum;
import com.zenlalin.utils.HexUtils;

/**
 * description：mpos 刷卡数据实体基类（交易、磁道、IC 卡数据）
 */
public class SplashCardAllManager {

	protected String transactionType;
	protected String currencyCode;
	protected String transactionAmount;
	protected int multiCardFlag;
	protected int trackNo;
	protected int inputMode;
	protected String track1;
	protected String track2;
	protected String track3;
	protected String maskedPAN;
	protected String expiryDate;
	protected String serviceCode;
	/**
	 * panSeq is always stored as text: the int path converts it, and the string constructor keeps
	 * the value it is given.
	 */
	protected String panSeq;
	/**
	 * Only the constructor that takes hasICC sets trackCheckCode and hasICC; on the other paths
	 * they stay null and 0.
	 */
	protected String trackCheckCode;
	protected int hasICC;
	protected String data;
	protected String result;
	protected boolean isCardRF;
	protected boolean isEMV;
	/**
	 * No constructor sets deviceType, so it stays null until setDeviceType runs.
	 */
	protected MposTypeEnum deviceType;

	public SplashCardAllManager(String transactionType, String currencyCode, String transactionAmount,
								int multiCardFlag, int trackNo, int inputMode, String track1, String track2, String track3,
								String maskedPAN, String expiryDate, String serviceCode,
								int panSeq, String data, String result, boolean isCardRF, boolean isEMV) {
		this.transactionType = transactionType;
		this.currencyCode = currencyCode;
		this.transactionAmount = transactionAmount;
		this.multiCardFlag = multiCardFlag;
		this.trackNo = trackNo;
		this.inputMode = inputMode;
		this.track1 = track1;
		this.track2 = track2;
		this.track3 = track3;
		this.maskedPAN = maskedPAN;
		this.expiryDate = expiryDate;
		this.serviceCode = serviceCode;
		// String.valueOf turns an int such as 1 into "1".
		this.panSeq = String.valueOf(panSeq);
		this.data = data;
		this.result = result;
		this.isCardRF = isCardRF;
		this.isEMV = isEMV;
	}

	/**
	 * data and result as bytes are kept as hex text.
	 */
	public SplashCardAllManager(String transactionType, String currencyCode, String transactionAmount,
								int multiCardFlag, int trackNo, int inputMode, String track1, String track2, String track3,
								String maskedPAN, String expiryDate, String serviceCode,
								int panSeq, byte[] data, byte[] result, boolean isCardRF) {
		// Null arrays stay null instead of becoming hex text, and isEMV is fixed to false on this
		// path.
		this(transactionType, currencyCode, transactionAmount, multiCardFlag, trackNo, inputMode, track1, track2, track3,
				maskedPAN, expiryDate, serviceCode, panSeq,
				data == null ? null : HexUtils.bytes2HexStr(data), result == null ? null : HexUtils.bytes2HexStr(result), isCardRF, false);
	}

	public SplashCardAllManager(String transactionType, String currencyCode, String transactionAmount,
								String track2, String track1, int multiCardFlag, int trackNo, int inputMode,
								String panSeq, String maskedPAN, String expiryDate, String serviceCode,
								String trackCheckCode, String track3, int hasICC,
								String data, String result, boolean isCardRF, boolean isEMV) {
		// Argument order differs from the main constructor: track2 comes before track1 and panSeq
		// is a string. The main constructor is passed 0, which briefly sets panSeq to "0", and the
		// next line replaces it with the given string.
		this(transactionType, currencyCode, transactionAmount, multiCardFlag, trackNo, inputMode, track1, track2, track3,
				maskedPAN, expiryDate, serviceCode, 0, data, result, isCardRF, isEMV);
		this.panSeq = panSeq;
		this.trackCheckCode = trackCheckCode;
		this.hasICC = hasICC;
	}

	/**
	 * The RF flag accessors use the name RF_CARD, while the field is named isCardRF.
	 */
	public boolean isRF_CARD() {
		return isCardRF;
	}

	public void setRF_CARD(boolean isRF_CARD) {
		this.isCardRF = isRF_CARD;
	}

	public void setDeviceType(MposTypeEnum deviceType) {
		this.deviceType = deviceType;
	}
}
