/*
 * Mutable entry for one found Bluetooth device, holding a name, an address and a selected flag
 * that starts false; all three have setters, so a list can fill and mark entries in place.
 */
package com.zenlalin.mpos;

/**
 * 搜索到的蓝牙刷卡器
 */
public class BlueDeviceInfo {
    private String deviceName;
    private String deviceAddress;
    private boolean selected;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
