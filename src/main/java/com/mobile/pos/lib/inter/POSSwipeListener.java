/*
 * Callbacks a swipe client implements to hear about scanning, connection, card detection, timeouts
 * and errors. Card data and device info arrive as string-keyed maps.
 */
package com.mobile.pos.lib.inter;

import com.mobile.pos.lib.Socket.POSBleDevice;

import java.util.Map;

public interface POSSwipeListener {
    public void onConnected();
    public void onConnectedFailed();
    public void onError(int errorCode);
    public void onNeedInsertICCard();
    public void onDetectedCard();
    public void onDisconnected();
    public void onTimeout();
    public void onWaitingForCardSwipe();
    public void onScanning();
    public void onScanStopped();
    public void onReturnCardInfo(Map<String,String> cardInfo);
    /**
     * The PIN block and its KSN are delivered together in one call.
     */
    public void onReturnPinBlock(String pinblock,String KSN);
    public void onPressCancelKey();
    public void onListRefresh(POSBleDevice bleDeviceList);
    public void onWaitingForDevice();
    public void onReturnInfo(Map<String, String> info);
}
