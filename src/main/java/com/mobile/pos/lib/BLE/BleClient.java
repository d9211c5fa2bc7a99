package com.mobile.pos.lib.BLE;

import android.content.Context;

import java.util.List;

/**
 * BLE transport of PosBlueManager: hands each call to the shared BleManager, whose events
 * (POSBle actions 0-10) go to the listener set here.
 */
public class BleClient {
	private BleManager manager;

	public BleClient(Context context) {
		manager = BleManagerFactory.getInstance(context);
	}

	public void setListener(BleEventListener listener) {
		manager.setListener(listener);
	}

	public void startScan(List<String> serviceUUIDList, long scanTime) {
		manager.startScan(serviceUUIDList, scanTime);
	}

	public void stopScan() {
		manager.stopScan2();
	}

	public void connect(String address) {
		manager.connectDevice(address);
	}

	public void disconnect(String address) {
		manager.disconnect(address);
	}

	public byte[] transceive(byte[] data, int timeout) {
		return manager.sendData(data, timeout);
	}
}
