/*
 * Implements BleManager by forwarding each call unchanged to one BleConnection built in the
 * constructor.
 */
package com.mobile.pos.lib.BLE;

import android.content.Context;

import java.util.List;

public class BleManagerImpl implements BleManager {
	/**
	 * Static, so a new BleManagerImpl replaces the connection behind every existing instance; the
	 * factory makes only one.
	 */
	private static BleConnection bleCore;

	/**
	 * Building the BleConnection binds the service and registers its receivers right away.
	 */
	public BleManagerImpl(Context context) {
		bleCore = new BleConnection(context);
	}

	//停止BLE扫描
	@Override
	public void stopScan2() {
		bleCore.stopScan2();
	}

	//设置回调监听
	@Override
	public void setListener(BleEventListener listener) {
		bleCore.setListener(listener);
	}

	//连接蓝牙设备
	@Override
	public void connectDevice(String deviceAddress) {
		bleCore.connectDevice(deviceAddress);
	}

	//开启BLE扫描
	@Override
	public void startScan(List<String> serviceUUIDList, long scanTime) {
		bleCore.startScan(serviceUUIDList, scanTime);
	}

	//发送数据
	@Override
	public byte[] sendData(byte[] sendData, int timeout) {
		// Blocks the calling thread until a reply frame, the timeout in seconds or a device error.
		return bleCore.sendData(sendData, timeout);
	}

	//断开蓝牙连接
	@Override
	public void disconnect(String deviceAddress) {
		bleCore.disconnect(deviceAddress);
	}
}
