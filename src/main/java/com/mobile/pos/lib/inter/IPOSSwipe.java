/*
 * Contract for a card-swipe reader: scan for and connect to a device, start a swipe, import keys,
 * request a PIN block, compute a MAC and query connection state.
 */
package com.mobile.pos.lib.inter;

import com.mobile.pos.lib.Socket.POSBleDevice;

public interface IPOSSwipe {
    public String getSDKVersion();
    public void setSwipeListener(POSSwipeListener swipeControllerListener);
    public void startScan(String[] names, long timeoutMillis);
    public void stopScan();
    public void connectDevice(String address, long timeoutMillis);
    public void disconnectDevice();

    public void startSwipe(int timeout, String amount, long cardSwipeInterval, boolean decPin);
    /**
     * This overload takes startType as an int and timeout as a String, unlike the one above.
     */
    public void startSwipe(int startType, String timeout, long cardSwipeInterval);
    public boolean importWKey(String encryptedWK, String kcv, String pinKSN);
    public boolean importMKey(String encryptedMK);
    public void getPinBlock(int timeout);
    public String calcMac(String input);
    public boolean isConnecting();
    public boolean isConnected();
    public POSBleDevice getConnectDevice();
    public void resetSwipe();
    public void getDeviceInfo();
}
