/*
 * Operations the app uses to scan for, connect to, exchange data with and disconnect a BLE device;
 * BleManagerImpl forwards each one to BleConnection.
 */
package com.mobile.pos.lib.BLE;

import java.util.List;

public interface BleManager {
    //停止扫描
    void stopScan2();
    //设置回调监听
    void setListener(BleEventListener listener);
    //连接蓝牙设备
    void connectDevice(String address);
    //开启扫描
    void startScan(List<String> serviceUUIDList, long scanTime);
    //发送数据
    byte[] sendData(byte[] sendData, int timeout);
    //断开蓝牙
    void disconnect(String address);
}
