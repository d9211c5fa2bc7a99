package com.mobile.pos.lib.BLE;

/**
 * GATT layout the BLE transport uses: a serial service with one characteristic the host writes
 * requests to and one that notifies replies. The reader's own UUIDs are not in this tree; these
 * are the common serial-over-BLE (NUS) ones.
 */
public class BleGattUuids {
	public static String SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
	public static String WRITE_CHARACTERISTIC_UUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
	public static String NOTIFY_CHARACTERISTIC_UUID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
	public static String CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";
}
