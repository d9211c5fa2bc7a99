/*
 * Callbacks for one card read and PIN entry. Some are prompts asking the cardholder to act, some
 * deliver results carrying MposCardInfo, and the rest report failure, timeout or cancel.
 */
package com.landicorp.mpos.sand;

import com.landicorp.android.mpos.newReader.MposCardInfo;

/**
 * Results of LDSandReader.readCard and of the reader's inputPin.
 */
public interface SandReadCardListener {
	void notifyReadCard();

	void insertICcard();

	void reswipeCard();

	void notifyReadCardAndLowPower();

	void notifyInsertCard();

	void notifyInputPin();

	void requestInputPin(MposCardInfo mposCardInfo);

	void readCardSuccess(MposCardInfo mposCardInfo);

	void emvSecondIssuanceSuccess(MposCardInfo mposCardInfo);

	void emvSecondIssuanceFail(MposCardInfo mposCardInfo);

	void failReadCard();

	/**
	 * This overload adds an error code to the plain failReadCard.
	 */
	void failReadCard(int errorCode);

	void failReadPin();

	void operaTimeOut();

	void cancelReadCard();

	void cancelInputPin();
}
