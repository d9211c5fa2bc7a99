/*
 * Callback pair for SDCustomer.notifyBindSuccess: a bare success signal, or an error code with its
 * message.
 */
package com.landicorp.mpos.sand;

public interface NotifyBindSuccessListener {
	void onNotifySuccess();

	void onError(int errorCode, String message);
}
