/*
 * Callback pair reporting that a device was found or lost, with an event code.
 */
package com.mobile.pos.lib.inter;

import com.mobile.pos.lib.Socket.POSBleDevice;

public interface BleDeviceCallback {
    public void onDeviceFound(int eventCode, POSBleDevice bleDevice);
    public void onDeviceLost(int eventCode, POSBleDevice bleDevice);
}
