package com.mobile.pos.lib.Socket;

/**
 * A card reader found by a scan or connected to: its name, address and signal strength.
 */
public class POSBleDevice {
	private String deviceName;
	private String address;
	private String mRssi;

	public POSBleDevice() {
	}

	public POSBleDevice(String deviceName, String address, String mRssi) {
		this.deviceName = deviceName;
		this.address = address;
		this.mRssi = mRssi;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setmRssi(String mRssi) {
		this.mRssi = mRssi;
	}
}
