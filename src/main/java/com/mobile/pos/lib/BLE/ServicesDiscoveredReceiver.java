/*
 * Rebuilds the discovered service list from the UUID strings in a services broadcast, then passes
 * it with the device address to onServicesDiscovered.
 */
package com.mobile.pos.lib.BLE;

import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Decodes DeviceService.ACTION_SERVICES_DISCOVERED. The broadcast carries the service UUIDs; the
 * services handed on are built from them.
 */
public abstract class ServicesDiscoveredReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each entry is a new primary service with no characteristics, so only its UUID carries
		// meaning; the order follows the broadcast array.
		List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
		for (String uuid : intent.getStringArrayExtra(DeviceService.EXTRA_SERVICE_UUID)) {
			services.add(new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY));
		}
		onServicesDiscovered(intent.getStringExtra(DeviceService.EXTRA_ADDRESS), services);
	}

	public abstract void onServicesDiscovered(String deviceAddress, List<BluetoothGattService> services);
}
