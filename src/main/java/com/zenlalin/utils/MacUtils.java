package com.zenlalin.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;

public class MacUtils {

    /**
     * wlan0 网卡的 MAC 地址；取不到时用 WifiManager 的值
     */
    public static String getAdresseMAC(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}
