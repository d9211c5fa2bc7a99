/*
 * Lazily created singleton that implements IPOSSwipe by passing each call, with its arguments
 * unchanged, to one POSCSwipeController built from the Application given on first use.
 * getSDKVersion is the only method that answers on its own. The booleans, MAC string and device
 * returned by the other methods come straight from the controller.
 */
package com.mobile.pos.lib.inter;

import android.app.Application;

import com.mobile.pos.lib.Socket.POSBleDevice;

public class POSSwipe implements IPOSSwipe {
    private POSCSwipeController controller;
    /**
     * Shared by all callers; once it is set, the Application passed to later getInstance calls is
     * ignored.
     */
    private static IPOSSwipe instance;

    /**
     * Private, so the only way to build the controller is through getInstance.
     */
    private POSSwipe(Application application){
        controller=new POSCSwipeController(application);

    }


    public static IPOSSwipe getInstance(Application application){
        if(instance==null){
            instance=new POSSwipe(application);
        }
        return instance;
    }

    @Override
    public String getSDKVersion() {
        // Hard-coded; neither the controller nor the device is asked.
        return "1.0.4";
    }

    @Override
    public void setSwipeListener(POSSwipeListener swipeControllerListener) {
        // The controller keeps the listener; this class holds no reference of its own.
        controller.setM_swipeControllerListener(swipeControllerListener);
    }

    @Override
    public void startScan(String[] names, long timeoutMillis) {
        controller.startScan(names,timeoutMillis);
    }

    @Override
    public void stopScan() {
        controller.stopScan();
    }

    @Override
    public void connectDevice(String address, long timeoutMillis) {
        controller.connectDevice(address,timeoutMillis);
    }

    @Override
    public void disconnectDevice() {
        controller.disconnectDevice();
    }

    @Override
    public void startSwipe(int timeout, String amount, long cardSwipeInterval, boolean decPin) {
        controller.startSwipe(timeout,amount,cardSwipeInterval,decPin);
    }

    @Override
    public void startSwipe(int startType, String timeout, long cardSwipeInterval) {
        controller.startSwipe(startType,timeout,cardSwipeInterval);
    }

    @Override
    public boolean importWKey(String encryptedWK, String kcv, String pinKSN) {
        // Maps to the controller's importWorkingKey with the arguments in the same order and
        // returns its boolean unchanged.
        return controller.importWorkingKey(encryptedWK,kcv,pinKSN);
    }

    @Override
    public boolean importMKey(String encryptedMK) {
        // Maps to the controller's importMainKey and returns its boolean unchanged.
        return controller.importMainKey(encryptedMK);
    }

    @Override
    public void getPinBlock(int timeout) {
        controller.getPinBlock(timeout);
    }

    @Override
    public String calcMac(String input) {
        return controller.calcMac(input);
    }

    @Override
    public boolean isConnecting() {
        return controller.isConnecting();
    }

    @Override
    public boolean isConnected() {
        return controller.isConnected();
    }

    @Override
    public POSBleDevice getConnectDevice() {
        return controller.getConnectDevice();
    }

    @Override
    public void resetSwipe() {
        controller.resetSwipe();
    }

    @Override
    public void getDeviceInfo() {
        controller.getDeviceInfo();
    }
}
