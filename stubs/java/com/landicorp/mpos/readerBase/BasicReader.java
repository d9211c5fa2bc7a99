// Stand-in for the Landi SDK's BasicReader: the commands of the simulated M35 reader (SimulatedReader); answers come on the main looper.
package com.landicorp.mpos.readerBase;

import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.mpos.newReader.PublicInterface;
import com.landicorp.mpos.commonClass.MPosDeviceInfo;
import com.landicorp.mpos.commonClass.MPosEMVContinueTradeResult;
import com.landicorp.mpos.commonClass.MPosEMVProcessResult;
import com.landicorp.mpos.commonClass.MPosEMVStartParameter;
import com.landicorp.mpos.commonClass.MPosInputPinDataIn;
import com.landicorp.mpos.commonClass.MPosSelectApplicationResult;
import com.landicorp.mpos.commonClass.MPosTrackParameter;
import com.landicorp.mpos.commonClass.MPosTusnInfo;
import com.landicorp.mpos.readerBase.basicCommand.MPosCardHolderValidResult;
import com.landicorp.mpos.readerBase.basicCommand.MPosQPBOCStartTradeParameter;
import com.landicorp.robert.comm.util.StringUtil;

import java.util.Arrays;

public class BasicReader {
    private static final int NOT_CONNECTED = 1;
    private static final int NO_KEY = 2;
    private static final int NO_PIN = 36355;
    private static final int TIMEOUT = 36368;

    private void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /** Prompts, then reports the presented card; with no card it times out after timeout seconds. */
    public void waitingCard(BasicReaderListeners.WaitCardType type, String amount, String prompt, int timeout,
                            final BasicReaderListeners.WaitingCardListener listener) {
        if (!SimulatedReader.isConnected()) {
            post(() -> listener.onError(NOT_CONNECTED, "设备未连接"), 0);
            return;
        }
        final BasicReaderListeners.CardType card = SimulatedReader.card;
        post(() -> listener.onProgressMsg("请刷卡或插入IC卡"), 0);
        if (card == null) {
            post(() -> listener.onError(TIMEOUT, "等待卡片超时"), timeout * 1000L);
        } else {
            post(() -> listener.onWaitingCardSucc(card), 0);
        }
    }

    /**
     * Unlike waitingCard, inputPin and getDeviceInfo, this command answers from the simulated card
     * even when no reader is linked. The same holds for the other commands below up to
     * getTusnInfo. A real reader command fails without the link.
     */
    public void getPANPlain(final BasicReaderListeners.GetPANListener listener) {
        final String pan = SimulatedReader.pan;
        post(() -> listener.onGetPANSucc(pan), 0);
    }

    public void getTrackDataPlain(MPosTrackParameter parameter, final BasicReaderListeners.GetTrackDataPlainListener listener) {
        final String track2 = SimulatedReader.track2(), track3 = SimulatedReader.track3;
        post(() -> listener.onGetTrackDataPlainSucc(null, track2, track3), 0);
    }

    /** Tracks encrypted with the TDK key; the last argument is the service code from track 2. */
    public void getTrackDataCipher(MPosTrackParameter parameter, final BasicReaderListeners.GetTrackDataCipherListener listener) {
        final String track2 = SimulatedReader.track2(), track3 = SimulatedReader.track3;
        final String serviceCode = track2.split("[=Dd]")[1].substring(4, 7);
        post(() -> listener.onGetTrackDataCipherSucc(null, cipher(track2), cipher(track3), serviceCode), 0);
    }

    /** ANSI X9.8 format 0 block of the holder's PIN and the PAN, encrypted with the PIN key. */
    public void inputPin(MPosInputPinDataIn dataIn, final BasicReaderListeners.InputPinListener listener) {
        String pin = SimulatedReader.pin, pan = dataIn.getPan();
        if (!SimulatedReader.isConnected()) {
            post(() -> listener.onError(NOT_CONNECTED, "设备未连接"), 0);
            return;
        }
        if (pin.isEmpty()) {
            post(() -> listener.onError(NO_PIN, "无PIN"), 0);
            return;
        }
        StringBuilder field = new StringBuilder("0" + Integer.toHexString(pin.length()) + pin);
        while (field.length() < 16) {
            field.append('F');
        }
        byte[] block = StringUtil.hexStr2Bytes(field.toString());
        byte[] account = StringUtil.hexStr2Bytes("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= account[i];
        }
        final byte[] encPin = SimulatedReader.encrypt(PublicInterface.KeyType.PIN_KEY, block);
        post(() -> {
            if (encPin == null) {
                listener.onError(NO_KEY, "PIN密钥未装载");
            } else {
                listener.onInputPinSucc(encPin);
            }
        }, 0);
    }

    public void startEMVTrade(MPosEMVStartParameter parameter, final BasicReaderListeners.StartEmvTradeListener listener) {
        final String track2 = SimulatedReader.track2();
        post(() -> listener.onStartEmvTradeSucc(new MPosSelectApplicationResult(track2, cipher(track2))), 0);
    }

    public void EMVProcess(Object parameter, final BasicReaderListeners.EMVProcessListener listener) {
        final MPosEMVProcessResult result = new MPosEMVProcessResult(SimulatedReader.pan, SimulatedReader.holderName,
                SimulatedReader.icSeq, SimulatedReader.expiry);
        post(() -> listener.onEMVProcessSucc(result), 0);
    }

    /** The simulated card always asks to go online and hands its field 55 data. */
    public void EMVContinueTrade(MPosCardHolderValidResult validResult, final BasicReaderListeners.EMVContinueTradeListener listener) {
        final byte[] dol = StringUtil.hexStr2Bytes(SimulatedReader.tag55);
        post(() -> listener.onEMVContinueTradeSucc(new MPosEMVContinueTradeResult(
                MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST, dol)), 0);
    }

    /**
     * The parameter is ignored and the simulated card always answers TURN_ONLINE. A real card may
     * answer OFFLINE_REFUSE instead.
     */
    public void qpbocStartTrade(MPosQPBOCStartTradeParameter parameter, final BasicReaderListeners.QpbocStartListener listener) {
        final String tag55 = SimulatedReader.tag55, pan = SimulatedReader.pan, icSeq = SimulatedReader.icSeq,
                expiry = SimulatedReader.expiry, track2 = SimulatedReader.track2();
        post(() -> listener.onQpbocStartSucc(BasicReaderListeners.QpbocStartTrade.TURN_ONLINE, tag55, pan, icSeq,
                expiry, track2, cipher(track2)), 0);
    }

    /** TUSN = the Landi SN; its factor = hex of the first 4 bytes of 3DES(master key, panLast6 + "FFFFFFFFFF"). */
    public void getTusnInfo(String panLast6, final BasicReaderListeners.GetTusnInfoListener listener) {
        byte[] enc = SimulatedReader.des3(SimulatedReader.masterKey, StringUtil.hexStr2Bytes(panLast6 + "FFFFFFFFFF"));
        final MPosTusnInfo info = new MPosTusnInfo(SimulatedReader.landiSn, StringUtil.byte2HexStr(Arrays.copyOf(enc, 4)));
        post(() -> listener.onGetTusnInfoSucc(info), 0);
    }

    public void getDeviceInfo(final BasicReaderListeners.GetDeviceInfoListener listener) {
        if (!SimulatedReader.isConnected()) {
            post(() -> listener.onError(NOT_CONNECTED, "设备未连接"), 0);
            return;
        }
        final MPosDeviceInfo info = new MPosDeviceInfo();
        info.deviceSN = SimulatedReader.landiSn;
        post(() -> listener.onGetDeviceInfoSucc(info), 0);
    }

    /** Track digits ('=' as D) padded with F to 8-byte blocks, 3DES ECB with the TDK key, as hex; null without a TDK key. */
    private static String cipher(String track) {
        if (track == null || track.isEmpty()) {
            return track;
        }
        StringBuilder digits = new StringBuilder(track.replace('=', 'D'));
        while (digits.length() % 16 != 0) {
            digits.append('F');
        }
        byte[] enc = SimulatedReader.encrypt(PublicInterface.KeyType.TDK_KEY, StringUtil.hexStr2Bytes(digits.toString()));
        return enc == null ? null : StringUtil.byte2HexStr(enc);
    }
}
