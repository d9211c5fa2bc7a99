/*
 * Unpacks one scan hit into the found BluetoothDevice and its signal strength for
 * onDeviceDiscovered.
 */
package com.mobile.pos.lib.BLE;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Decodes DeviceService.ACTION_DEVICE_DISCOVERED.
 */
public abstract class DeviceDiscoveredRecevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The device travels as a Parcelable extra, and an absent RSSI reads as 0.
		onDeviceDiscovered((BluetoothDevice) intent.getParcelableExtra(DeviceService.EXTRA_DEVICE),
				intent.getIntExtra(DeviceService.EXTRA_RSSI, 0));
	}

	public abstract void onDeviceDiscovered(BluetoothDevice device, int rssi);
}
