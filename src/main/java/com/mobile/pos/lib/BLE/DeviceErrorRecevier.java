/*
 * Unpacks an error broadcast into a code, a message and a device address for onDeviceError.
 */
package com.mobile.pos.lib.BLE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Decodes DeviceService.ACTION_DEVICE_ERROR.
 */
public abstract class DeviceErrorRecevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The code travels in EXTRA_STATUS; DeviceService sends values from 102 to 105 there.
		onDeviceError(intent.getIntExtra(DeviceService.EXTRA_STATUS, 0),
				intent.getStringExtra(DeviceService.EXTRA_MESSAGE), intent.getStringExtra(DeviceService.EXTRA_ADDRESS));
	}

	public abstract void onDeviceError(int errorCode, String errorMessage, String deviceAddress);
}
