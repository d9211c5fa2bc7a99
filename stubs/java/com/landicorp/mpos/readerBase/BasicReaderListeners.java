// Stand-in for the Landi SDK's BasicReaderListeners: the card types and the answers of the reader's commands.
package com.landicorp.mpos.readerBase;

import com.landicorp.mpos.commonClass.MPosDeviceInfo;
import com.landicorp.mpos.commonClass.MPosEMVContinueTradeResult;
import com.landicorp.mpos.commonClass.MPosEMVProcessResult;
import com.landicorp.mpos.commonClass.MPosSelectApplicationResult;
import com.landicorp.mpos.commonClass.MPosTusnInfo;

public class BasicReaderListeners {
    public enum WaitCardType { MAGNETIC_IC_CARD_RFCARD }

    public enum CardType { MAGNETIC_CARD, IC_CARD, RF_CARD }

    public enum QpbocStartTrade { TURN_ONLINE, OFFLINE_REFUSE }

    public interface WaitingCardListener {
        void onError(int errorCode, String message);

        void onWaitingCardSucc(CardType cardType);

        void onProgressMsg(String msg);
    }

    public interface GetPANListener {
        void onError(int errorCode, String message);

        void onGetPANSucc(String pan);
    }

    public interface GetTrackDataCipherListener {
        void onError(int errorCode, String message);

        void onGetTrackDataCipherSucc(String track1, String track2, String track3, String serviceCode);
    }

    public interface GetTrackDataPlainListener {
        void onError(int errorCode, String message);

        void onGetTrackDataPlainSucc(String track1, String track2, String track3);
    }

    public interface InputPinListener {
        void onError(int errorCode, String message);

        void onInputPinSucc(byte[] encPin);
    }

    public interface StartEmvTradeListener {
        void onError(int errorCode, String message);

        void onStartEmvTradeSucc(MPosSelectApplicationResult result);
    }

    public interface EMVProcessListener {
        void onError(int errorCode, String message);

        void onEMVProcessSucc(MPosEMVProcessResult result);
    }

    public interface EMVContinueTradeListener {
        void onError(int errorCode, String message);

        void onEMVContinueTradeSucc(MPosEMVContinueTradeResult result);
    }

    public interface QpbocStartListener {
        void onError(int errorCode, String message);

        void onQpbocStartSucc(QpbocStartTrade startTrade, String tag55Value, String account,
                              String icCardSeqNumber, String expireDate, String track2, String track2Cipher);
    }

    public interface GetTusnInfoListener {
        void onError(int errorCode, String message);

        void onGetTusnInfoSucc(MPosTusnInfo tusnInfo);
    }

    public interface GetDeviceInfoListener {
        void onError(int errorCode, String message);

        void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo);
    }
}
