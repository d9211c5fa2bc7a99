/*
 * Turns a characteristic broadcast back into GATT objects, then calls onCharacteristicEvent with
 * the address, service, characteristic, value and status.
 */
package com.mobile.pos.lib.BLE;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Decodes the characteristic broadcasts of DeviceService (changed, read, write). Service and
 * characteristic are built from the UUIDs the broadcast carries.
 */
public abstract class CharacteristicReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both objects are fresh local copies that hold only UUIDs, with no properties,
		// permissions or value, so the bytes reach the subclass only through the separate value
		// argument.
		BluetoothGattService service = new BluetoothGattService(
				UUID.fromString(intent.getStringExtra(DeviceService.EXTRA_SERVICE_UUID)), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
				UUID.fromString(intent.getStringExtra(DeviceService.EXTRA_CHARACTERISTIC_UUID)), 0, 0);
		service.addCharacteristic(characteristic);
		// A missing status extra reads as 0, which equals BluetoothGatt.GATT_SUCCESS.
		onCharacteristicEvent(intent.getStringExtra(DeviceService.EXTRA_ADDRESS), service, characteristic,
				intent.getByteArrayExtra(DeviceService.EXTRA_VALUE), intent.getIntExtra(DeviceService.EXTRA_STATUS, 0));
	}

	public abstract void onCharacteristicEvent(String deviceAddress, BluetoothGattService gattService,
			BluetoothGattCharacteristic characteristic, byte[] value, int status);
}
