/*
 * Passes the address and new connection state from a connection-state broadcast to
 * onConnectionStateChanged.
 */
package com.mobile.pos.lib.BLE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Decodes DeviceService.ACTION_CONNECTION_STATE; the status is a BluetoothProfile state.
 */
public abstract class ConnectionStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing status reads as 0, which is BluetoothProfile.STATE_DISCONNECTED.
		onConnectionStateChanged(intent.getStringExtra(DeviceService.EXTRA_ADDRESS),
				intent.getIntExtra(DeviceService.EXTRA_STATUS, 0));
	}

	public abstract void onConnectionStateChanged(String deviceAddress, int status);
}
