// Stand-in for the Landi SDK's LandiAbstractReader: search, link, keys and PIN of the simulated M35 reader (readerBase.SimulatedReader).
package com.landicorp.android.mpos.newReader;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.landicorp.mpos.readerBase.BasicReader;
import com.landicorp.mpos.readerBase.BasicReaderListeners;
import com.landicorp.mpos.readerBase.SimulatedReader;
import com.landicorp.mpos.sand.SandReadCardListener;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.StringUtil;

public abstract class LandiAbstractReader {
    protected PublicInterface.TradeType tradeType;
    protected boolean isQps;
    private boolean logCtrl;
    private boolean searching;

    protected LandiAbstractReader(Context context) {
        createReaderImpl(context);
    }

    protected abstract BasicReader getReaderImpl();

    protected abstract void createReaderImpl(Context context);

    protected abstract void proMagCard(long amount, boolean needEncryTrackData, boolean needPin, int timeOut);

    protected abstract void proIcCard(long amount, boolean needEncryTrackData, boolean needPin, int timeOut);

    protected abstract void proRfCard(long amount, boolean needEncryTrackData, boolean needPin, int timeOut);

    protected abstract void getTusnStep(MposCardInfo mposCardInfo);

    /**
     * Gives a fixed string naming the simulated M35, where the Landi SDK reports the version of
     * its own library.
     */
    public String getLibVersion() {
        return "_SIM_M35";
    }

    public void setLogCtrl(boolean on) {
        logCtrl = on;
    }

    private void log(String msg) {
        if (logCtrl) {
            Log.d("LandiReader", msg);
        }
    }

    private static boolean bluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Reports the one reader (Bluetooth on) and then completes, unless stopSearchDev came first. */
    public void startSearchDev(int timeOut, final CommunicationManagerBase.DeviceSearchListener listener) {
        // timeOut is ignored here: the one simulated reader is reported on the next main-looper
        // turn, instead of after a Bluetooth scan that the real SDK bounds by that timeout.
        searching = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (searching && bluetoothOn()) {
                log("found " + SimulatedReader.getName());
                listener.discoverOneDevice(new DeviceInfo(SimulatedReader.getName(), SimulatedReader.getAddress()));
            }
            if (searching) {
                searching = false;
                listener.discoverComplete();
            }
        });
    }

    public void stopSearchDev() {
        searching = false;
    }

    public void connectDeviceWithBluetooth(final String address, final PublicInterface.ConnectDeviceListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            SimulatedReader.setConnected(bluetoothOn() && SimulatedReader.getAddress().equalsIgnoreCase(address));
            log("connect " + address + ": " + SimulatedReader.isConnected());
            if (SimulatedReader.isConnected()) {
                listener.connectSuccess();
            } else {
                listener.connectFailed("连接失败");
            }
        });
    }

    public void disconnectLink() {
        SimulatedReader.setConnected(false);
    }

    public void closeDevice() {
        disconnectLink();
    }

    protected void closeDeviceUseCmd() {
        disconnectLink();
    }

    /** null while no reader is connected. */
    public MposDeviceInfo getDeviceInfo() {
        return SimulatedReader.isConnected() ? new MposDeviceInfo(SimulatedReader.getCsn(), SimulatedReader.getLandiSn()) : null;
    }

    public boolean loadKey(PublicInterface.KeyType type, byte[] encKey, byte[] kcv) {
        boolean ok = SimulatedReader.isConnected() && SimulatedReader.loadKey(type, encKey, kcv);
        log("loadKey " + type + ": " + ok);
        return ok;
    }

    /** 3DES ECB of 8-byte blocks with the loaded MAC key (for MacEcbUtils); null without link or key. */
    public byte[] encryptByMacKey(byte[] data) {
        return SimulatedReader.isConnected() ? SimulatedReader.encrypt(PublicInterface.KeyType.MAC_KEY, data) : null;
    }

    /**
     * PIN entry on the reader. The block comes back through readCardSuccess (getEncrypPin); no PIN
     * typed gives an empty block, other failures failReadPin.
     */
    public void inputPin(long amount, int timeOut, final String pan, final SandReadCardListener listener) {
        getReaderImpl().inputPin(MposLibUtils.createMPosInputPinDataIn((byte) 0x01, (byte) 0, (byte) timeOut,
                StringUtil.hexStr2Bytes(String.format("%012d", amount)), pan),
                new BasicReaderListeners.InputPinListener() {
                    @Override
                    public void onError(int errorCode, String message) {
                        if (errorCode == 36355) {
                            onInputPinSucc(new byte[0]);
                        } else {
                            listener.failReadPin();
                        }
                    }

                    @Override
                    public void onInputPinSucc(byte[] encPin) {
                        MposCardInfo info = new MposCardInfo();
                        info.setAccount(pan);
                        info.setEncrypPin(encPin);
                        listener.readCardSuccess(info);
                    }
                });
    }
}
