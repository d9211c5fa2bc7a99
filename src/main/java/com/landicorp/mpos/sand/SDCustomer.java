/*
 * Reports a successful bind by asking the reader for its device info through the inherited
 * getDeviceInfo. Any reply counts as success, and an error is passed on unchanged. The constructor
 * keeps nothing from the context it is given.
 */
package com.landicorp.mpos.sand;

import android.content.Context;

import com.landicorp.mpos.commonClass.MPosDeviceInfo;
import com.landicorp.mpos.readerBase.BasicReader;
import com.landicorp.mpos.readerBase.BasicReaderListeners;

/**
 * The reader implementation LDSandReader drives.
 */
public class SDCustomer extends BasicReader {

	public SDCustomer(Context context) {
	}

	/**
	 * 通知绑定成功: succeeds once the connected reader answers.
	 */
	public void notifyBindSuccess(final NotifyBindSuccessListener listener) {
		// The returned MPosDeviceInfo is discarded; only the arrival of a reply matters.
		getDeviceInfo(new BasicReaderListeners.GetDeviceInfoListener() {
			@Override
			public void onError(int errorCode, String message) {
				listener.onError(errorCode, message);
			}

			@Override
			public void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo) {
				listener.onNotifySuccess();
			}
		});
	}
}
