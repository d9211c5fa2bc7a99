/*
 * Drives a Bluetooth card reader through the IPOSSwipe controller and reports every reader outcome
 * to the rest of the app as BlueToothEvent posts on the default EventBus. Callers run init()
 * first, then start() to scan; found devices collect in mBlueDeviceList, and
 * connectDevice(address) opens a link. splashCard starts a swipe, and the inner listener's
 * onReturnCardInfo fills managerMap with "bitNNN" fields and builds a SplashCardBlueManager;
 * getPinBlock then leads to onReturnPinBlock, which adds the PIN. calcMac and getValueMap finish
 * the map with order, terminal, merchant and MAC values, so they depend on fields left behind by
 * the earlier callbacks.
 */
package com.zenlalin.mpos.m35;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zenlalin.bean.SNBean;
import com.zenlalin.common.CommonGlobal;
import com.zenlalin.eventbus.BlueToothEvent;
import com.zenlalin.mpos.BlueDeviceInfo;
import com.zenlalin.mpos.CardTypeTools;
import com.zenlalin.mpos.SplashCardAllManager;
import com.zenlalin.mpos.SplashCardBlueManager;
import com.zenlalin.mpos.base.IBluePosManager;
import com.zenlalin.mpos.base.MposTypeEnum;
import com.zenlalin.other.LocationPosManager;
import com.zenlalin.utils.Arith;
import com.zenlalin.utils.DeviceHelper;
import com.zenlalin.utils.EncryptUtil;
import com.zenlalin.utils.HexUtils;
import com.zenlalin.utils.PackageUtil;
import com.zenlalin.utils.mac.MacEcbUtils;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.util.StringUtil;
import com.mobile.pos.lib.Socket.POSBleDevice;
import com.mobile.pos.lib.inter.IPOSSwipe;
import com.mobile.pos.lib.inter.POSCSwipeController;
import com.mobile.pos.lib.inter.POSSwipe;
import com.mobile.pos.lib.inter.POSSwipeListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import sand.Sand;

/**
 * Implements IBluePosManager for MposTypeEnum.MP100Blue and keeps one transaction's state in
 * instance fields, which the listener callbacks write and calcMac and getValueMap read later.
 */
public class Mp100Manager implements IBluePosManager {

    final String TAG = "";
    /**
     * Stays null until init() and becomes null again after release(); importWKey, splashCard,
     * calcMac and getPinBlock use it without a null check, so init() must have run before they are
     * called.
     */
    IPOSSwipe mSwipeController;
    MyPossControllerListener listener;
    /**
     * Created lazily by onListRefresh and dropped by stop() and clearDate(), so each new scan
     * starts with an empty device list.
     */
    private List<BlueDeviceInfo> mBlueDeviceList;//保存当前蓝牙Device
    /**
     * When this is 2, onReturnCardInfo only posts the card number; any other value makes it build
     * the full field map and the SplashCardBlueManager.
     */
    private int mStatus = 1;
    private Context mContext;
    private boolean isPlugin = false;
    /**
     * Set by init() and cleared by release() and clearDate(); it decides whether found devices
     * (event 9) and PIN results (event 6) are posted.
     */
    private boolean isRunning = false;

    public Mp100Manager(Context context, Handler handle, int status) {
        mContext = context;
        mStatus = status;
    }

    @Override
    public MposTypeEnum getDeviceType() {
        return MposTypeEnum.MP100Blue;
    }

    @Override
    public boolean isDevicePlugin() {
        return isPlugin;
    }

    @Override
    public void init() {
        isRunning = true;
        listener = new MyPossControllerListener();
        // The context must be an Activity because of this cast; the controller is obtained from
        // its Application.
        mSwipeController = POSSwipe.getInstance(((Activity) mContext).getApplication());
        mSwipeController.setSwipeListener(listener);
    }

    @Override
    public boolean isInit() {
        // Becomes false after release(), because release() clears the controller but keeps the
        // listener.
        return listener == null || mSwipeController == null ? false : true;
    }

    @Override
    public void start() {
        if (mSwipeController != null)
            mSwipeController.startScan(new String[]{""}, 30);
    }

    @Override
    public void connectDevice(BluetoothDevice device) {

    }


    @Override
    public void connectDevice(String address) {
        if (mSwipeController != null)
            mSwipeController.connectDevice(address, 20);
    }
    /**
     * Apart from stopping the scan, this discards the found devices so the next onListRefresh
     * starts a new list.
     */
    @Override
    public void stop() {
        if (mSwipeController != null)
            mSwipeController.stopScan();

        mBlueDeviceList = null;
    }

    @Override
    public void stopScan() {

        if (mSwipeController != null)
            mSwipeController.stopScan();
    }

    @Override
    public void release() {

        // isRunning is cleared before disconnecting, so callbacks that arrive during teardown no
        // longer post device or PIN events; the controller is disconnected and reset before its
        // reference is dropped.
        if (mSwipeController != null) {
            isRunning = false;
            mSwipeController.disconnectDevice();

            mSwipeController.resetSwipe();

            mSwipeController = null;
            Log.d(TAG, "release....");
        }
    }

    @Override
    public void clearDate() {
        // Clears the per-order fields but leaves managerMap, cardNumber and splashEntity as they
        // are; onReturnCardInfo clears managerMap itself when the next card is read.
        if (mSwipeController != null)
            mSwipeController.stopScan();

        mBlueDeviceList = null;
        mTransType = null;
        mSeriNo = null;
        mMoney = null;
        mPsam = null;

        isRunning = false;
    }

    @Override
    public String getPsam() {
        // Works asynchronously: the device-info reply comes to onReturnInfo, which posts event 5
        // or 2, so this method always returns null; if the controller is missing it posts event 1
        // instead.
        if (mSwipeController != null) {

            mSwipeController.getDeviceInfo();
        } else {
            EventBus.getDefault().post(new BlueToothEvent(1, ""));
        }
        return null;
    }

    @Override
    public void setSplashEntity(SplashCardAllManager entity) {

    }

    /**
     * Returns only what setPsam last stored, or null after clearDate().
     */
    @Override
    public String getPsamResult() {
        return mPsam;
    }

    @Override
    public void setPsam(String mPsam) {
        this.mPsam = mPsam;
    }

    /**
     * Requires init(); the result is whatever the controller reports for the key import.
     */
    public boolean importWKey(String keyIndex, String keyValue, String checkValue) {

        return mSwipeController.importWKey(keyIndex, keyValue, checkValue);
    }

    private String mTransType;
    private String mSeriNo;
    private String mMoney;
    private String f004Money;
    /**
     * The value read as terminalId in onReturnCardInfo and passed to Sand.getTransKey for bit063.
     */
    private String mPsam;//终端编号

    @Override
    public void splashCard(int id, String orderType, String orderNo, String money) {

        // The order fields are kept for a later clearDate(); the amount string is in units of one
        // hundredth, so "1234" becomes Arith.div(1234, 100, 2) = 12.34 and is sent as "12.34".
        mTransType = orderType;
        mSeriNo = orderNo;

        f004Money = getF004Money(money);
        mMoney = money;
        mSwipeController.startSwipe(2, Double.toString(Arith.div(Double.parseDouble(mMoney),
                100d, 2)),
                30,
                true);
    }

    /**
     * Integer.parseInt runs before formatting, so a non-integer amount such as "12.5", or one
     * outside the int range, throws NumberFormatException.
     */
    public String getF004Money(String mMoney) {

        return String.format("", Integer.parseInt(mMoney));
    }

    /**
     * Lets a caller supply the amount field directly, without a prior swipe, and then computes the
     * MAC the same way calcMac does.
     */
    public String calcMacQrCode(String termNo, String mchNo, String payOrderNo, String f004Money) {
        this.f004Money = f004Money;
        return calcMac(termNo, mchNo, payOrderNo);
    }


    private String termNo;
    private String mchtNo;
    private String orderNo;
    private String mac;

    /**
     * Stores the terminal, merchant and order numbers and the MAC for getValueMap; the
     * splashEntity built in onReturnCardInfo captures whatever these fields hold at that moment.
     */
    public String calcMac(String termNo, String mchNo, String payOrderNo) {
        this.termNo = termNo;
        this.mchtNo = mchNo;
        this.orderNo = payOrderNo;
        String f002 = "";
        // The card number is written with its length in front, e.g. "12345678" becomes "812345678
        // "; with no card read yet this part is left out.
        if (cardNumber != null && cardNumber.length() != 0) {
            f002 = cardNumber.length() + cardNumber + " ";
        }

        String f052 = "";

        String f004 = f004Money + " ";

        String f011 = payOrderNo + " ";

        String f041 = termNo + " ";

        // Parts are joined with single spaces after the "0200 " prefix, and the merchant number
        // ends the string without a trailing space.
        String s = "0200 " + f002 + f052 + f004 + f011 + f041 + mchtNo;
        Log.d(TAG, "calcMac");
        mac = mSwipeController.calcMac(s);
        Log.d(TAG, "mac: " + mac);
        return mac;
    }

    /**
     * Asynchronous; the PIN block comes back through onReturnPinBlock, which needs splashEntity to
     * be set already.
     */
    public void getPinBlock(int randomKeyIndex) {

        mSwipeController.getPinBlock(randomKeyIndex);
    }

    /**
     * The value 6 changes several steps: onReturnCardInfo rejects any card whose iccardFlag is not
     * "3", f046 gets flag "2", and onReturnPinBlock refuses a real PIN.
     */
    private int where;

    public void setWhere(int where) {
        this.where = where;
    }

    private boolean getPinFlag = false;

    public void setGetPinFlag(boolean flag) {
        this.getPinFlag = flag;
    } //是否有密码

    /**
     * Needs splashEntity with its PIN set, so it is called after onReturnPinBlock; it returns the
     * live managerMap, so later writes by the listener show up in the caller's map.
     */
    public HashMap getValueMap() {

        encrypPin = StringUtil.hexStr2Bytes(splashEntity.getPin());

        managerMap.put("bit011", orderNo);
        // The IC data and RF flag come from the last onReturnCardInfo; e.g. no IC data and an
        // empty PIN give "022".
        String f022 = getF022(!TextUtils.isEmpty(icDateStr) ? icDateStr : null,
                isRFCARDFlag,
                encrypPin == null || encrypPin.length == 0 ? "" : StringUtil.byte2HexStr(encrypPin));
        managerMap.put("bit022", f022);
        managerMap.put("bit041", termNo);
        managerMap.put("bit042", mchtNo);
        // bit052 is given the entity's PIN string unless the PIN hex is sixteen F's.
        managerMap.put("bit052", !TextUtils.equals("FFFFFFFFFFFFFFFF",
                StringUtil.byte2HexStr(encrypPin)) ? splashEntity.getPin() : "");
        managerMap.put("bit064", mac);

        return managerMap;
    }

    /**
     * Builds a code from the package name: each dot-separated part is joined, with one-character
     * parts left-padded with "0", then right-padded with spaces to at least 8 characters; e.g.
     * "a.bc.d" gives "0abc0d" and then "0abc0d  ". Longer results are never cut.
     */
    private String getDealVersion() {
        String dealVersion = "";
        String[] pm = PackageUtil.getPackageName(mContext).split("\\.");
        for (int i = 0; i < pm.length; i++) {
            String a = "";
            if (pm[i].length() == 1) {
                a = "0" + pm[i];
            } else a = pm[i];

            dealVersion += a;
        }

        while (dealVersion.length() < 8) {
            dealVersion += " ";
        }
        return dealVersion;
    }

    byte[] encrypPin;

    /**
     * Reads the hex two digits at a time, each pair as one character, e.g. "4142" gives "AB"; a
     * trailing odd digit is ignored by the loop bound, and non-hex pairs throw
     * NumberFormatException.
     */
    public String convertHexToString(String hex) {

        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for (int i = 0; i < hex.length() - 1; i += 2) {

            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char) decimal);

            temp.append(decimal);
        }

        return sb.toString();
    }

    /**
     * Pads a length to three digits: 7 gives "007", 42 gives "042", 123 stays "123"; lengths of
     * 1000 or more keep all their digits.
     */
    private String dealTusnEncLength(int length) {
        if (length < 10)
            return "00" + length;
        else if (length < 100) {
            return "0" + length;
        }

        return length + "";
    }

    boolean isRFCARDFlag = false;
    String icDateStr = "";


    /**
     * Counts the hex string in bytes (two digits each) and pads that count with 4 minus (digit
     * count mod 4) zeros: a 60-character string gives 30, two digits, two zeros, so "0030"; 1234
     * has four digits, so it gets four zeros and becomes "00001234".
     */
    private String dealwith63(String s) {

        int length = s.length() / 2;
        String len1 = length + "";
        int modNum = len1.length() % 4;

        String zeros = "";
        for (int i = 0; i < 4 - modNum; i++) {

            zeros += "0";
        }

        String temp = "" + zeros + length;
        return temp;
    }


    /**
     * Forces a value to exactly 10 characters by cutting or right-padding with "0", e.g. "116.3"
     * becomes "116.300000"; the input must not be null.
     */
    private String dealWithPos(String input) {

        if (input.length() == 10) {
            return input;
        }

        if (input.length() > 10) {
            input = input.substring(0, 10);
        } else {
            while (input.length() < 10) {
                input += "0";
            }
        }
        return input;
    }

    String tusnEnc;
    String cardType;
    /**
     * Limits the data to 252 characters and puts its length in front: 45 characters get "045", 180
     * characters get "180"; the argument must not be null.
     */
    private String getF55(String str) {

        if (str != null && str.length() > 252) {
            str = str.substring(0, 252);
        }

        if (str.length() < 100) {
            str = "0" + str.length() + str;
        } else {
            str = str.length() + str;
        }
        return str;
    }

    private String getF46(String str) {

        return str;
    }

    /**
     * Chooses the entry-mode code from IC data, RF flag and PIN state: without IC data a PIN of
     * sixteen F's gives "072", no PIN "022", else "021"; with IC data and isRf the result is "071"
     * only with a real PIN, else "072"; with IC data and no RF flag it is "051" with a real PIN,
     * else "052".
     */
    private String getF022(String icData, boolean isRf, String pinBlock) {

        Log.d("getF022", "icDate:" + icData);

        if (icData == null || "".equals(icData)) {
            if (TextUtils.equals("FFFFFFFFFFFFFFFF", pinBlock))
                return "072";
            else if (TextUtils.isEmpty(pinBlock))
                return "022";
            else return "021";
        } else {
            if (isRf) {
                if (TextUtils.equals("FFFFFFFFFFFFFFFF", pinBlock))
                    return "072";
                else if (TextUtils.isEmpty(pinBlock))
                    return "072";
                else return "071";
            } else {
                if (TextUtils.equals("FFFFFFFFFFFFFFFF", pinBlock))
                    return "052";
                else if (TextUtils.isEmpty(pinBlock))
                    return "052";
                else return "051";
            }
        }
    }

    /**
     * Null or empty gives ""; otherwise the value is left-padded with zeros to three digits and
     * only its last three are kept, so "1" becomes "001" and "01234" becomes "234".
     */
    private String getF023(String f023) {
        if (f023 == null || "".equals(f023))
            f023 = "";
        else {

            while (f023.length() < 3) {
                f023 = "0" + f023;
            }

            if (f023.length() > 3) {
                f023 = f023.substring(f023.length() - 3, f023.length());
            }
        }

        return f023;
    }

    MacEcbUtils mMacEcbUtils = new MacEcbUtils();
    private SplashCardBlueManager splashEntity;

    /**
     * One map shared by the listener and getValueMap; onReturnCardInfo clears it for each new
     * card.
     */
    HashMap<String, String> managerMap = new HashMap<>();

    private void sendMessage(int what, String obj) {
    }

    /**
     * areaCode, rate, serviceCharge, clientIp and dealTimeType below are joined into bit046 when a
     * card is read, so they must be set before the swipe.
     */
    public String areaCode = "";

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String rate = "";

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String serviceCharge = "";

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String clientIp;

    public void setIp(String ip) {
        clientIp = ip;
    }

    public int dealTimeType = 1;

    public void setDealTimeType(int dealTimeType) {
        this.dealTimeType = dealTimeType;
    }

    public boolean isFirstTime = false;

    public void setIsFirstTime(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    /**
     * Set from each card read and read by calcMac for its leading card-number part.
     */
    private String cardNumber;

    /**
     * Matches addresses without regard to case and updates the stored name on a match, so a later
     * report with the same address can fill in a name; it stops at the first match.
     */
    private boolean ifAddressExist(POSBleDevice posDeiceInfo) {
        boolean isExisting = false;
        for (BlueDeviceInfo info : mBlueDeviceList) {
            if (posDeiceInfo.getAddress().equalsIgnoreCase(info.getDeviceAddress())) {
                info.setDeviceName(posDeiceInfo.getDeviceName());
                isExisting = true;
                break;
            }
        }

        return isExisting;
    }

    @Override
    public String getFinalXml() {
        return null;
    }

    @Override
    public void scanDevice(CommunicationManagerBase.DeviceSearchListener listener) {

    }

    @Override
    public void setSplashEntity(SplashCardBlueManager entity) {
        splashEntity = entity;
    }

    /**
     * Receives every controller callback and turns each into an EventBus post or a change to the
     * manager's fields.
     */
    class MyPossControllerListener implements POSSwipeListener {

        @Override
        public void onScanning() {
            Log.d(TAG, "onScanning....");
        }

        @Override
        public void onScanStopped() {
            Log.d(TAG, "onScanStopped....");
        }

        @Override
        public void onListRefresh(POSBleDevice deviceInfo) {
            Log.d(TAG, "onListRefresh...." + deviceInfo.getDeviceName());//蓝牙名字为空，不显示
            // The list is created here before ifAddressExist walks it.
            if (mBlueDeviceList == null)
                mBlueDeviceList = new ArrayList<>();

            if (!ifAddressExist(deviceInfo)) {//设备可能会返回两此一样的Name
                BlueDeviceInfo info = new BlueDeviceInfo();
                info.setDeviceName(deviceInfo.getDeviceName());
                info.setDeviceAddress(deviceInfo.getAddress());

                // Devices without a name are not added; a device is added even when isRunning is
                // false, but event 9 is posted only while it is true.
                if (!TextUtils.isEmpty(deviceInfo.getDeviceName()) && deviceInfo.getDeviceName()
                        .contains("")) {
                    mBlueDeviceList.add(info);
                    if (isRunning) {
                        EventBus.getDefault().post(new BlueToothEvent(9, info));
                    }
                }
            }
        }

        /**
         * Connection results are posted as event 4 on success, 2 on failure and 8 on disconnect.
         */
        @Override
        public void onConnected() {
            Log.d(TAG, "onConnected....");//连接成功
            EventBus.getDefault().post(new BlueToothEvent(4, "设备连接成功"));
        }


        @Override
        public void onConnectedFailed() {
            EventBus.getDefault().post(new BlueToothEvent(2, ""));
        }

        @Override
        public void onDisconnected() {
            EventBus.getDefault().post(new BlueToothEvent(8, "蓝牙设备已断开"));
        }

        @Override
        public void onWaitingForDevice() {
            EventBus.getDefault().post(new BlueToothEvent(3, ""));
        }

        @Override
        public void onWaitingForCardSwipe() {
            if (where == 6) {//闪付
                EventBus.getDefault().post(new BlueToothEvent(3, ""));
            } else {
                EventBus.getDefault().post(new BlueToothEvent(3, ""));
            }
        }

        @Override
        public void onDetectedCard() {
            Log.d(TAG, "onDetectedCard....检测到卡片，正在读取卡信息");
        }

        @Override
        public void onReturnInfo(Map<String, String> deviceInfo) {
            Log.d(TAG, "onReturnDeviceInfo....");
            // The value under "06" is used for both SNBean arguments; if it is missing or empty,
            // event 2 is posted instead.
            if (!TextUtils.isEmpty(deviceInfo.get("06"))) {

                SNBean snBean = new SNBean(deviceInfo.get("06"), deviceInfo.get("06"));
                EventBus.getDefault().post(new BlueToothEvent(5, snBean));
            } else {

                EventBus.getDefault().post(new BlueToothEvent(2, ""));
            }
        }

        @Override
        public void onError(int errorCode) {

            Log.d(TAG, "onError...." + String.valueOf(errorCode));

            // Reader, swipe and transfer errors post event 3 with a retry message; refused,
            // disallowed or failed transactions and Bluetooth being off post event 1; any other
            // code is only logged.
            switch (errorCode) {
                case POSCSwipeController.ERROR_READ_CARDNUMBER:

                    EventBus.getDefault().post(new BlueToothEvent(3, ""));
                    break;
                case POSCSwipeController.ERROR_READ_TRACK1://读卡1错误，请重试

                    EventBus.getDefault().post(new BlueToothEvent(3, "读磁道1错误,请重试"));
                    break;
                case POSCSwipeController.ERROR_READ_TRACK2://读卡2错误，请重试

                    EventBus.getDefault().post(new BlueToothEvent(3, "读磁道2错误,请重试"));
                    break;
                case POSCSwipeController.ERROR_READ_TRACK3://读卡3错误，请重试

                    EventBus.getDefault().post(new BlueToothEvent(3, "读磁道3错误,请重试"));
                    break;
                case POSCSwipeController.ERROR_SWIPER_IC:

                    EventBus.getDefault().post(new BlueToothEvent(3, ""));
                    break;
                case POSCSwipeController.ERROR_TRANSMITING://"设备正在通信中";

                    EventBus.getDefault().post(new BlueToothEvent(3, "设备正在通信中"));
                    break;
                case POSCSwipeController.ERROR_OPERATE_CARD://"卡操作错误，请重试";

                    EventBus.getDefault().post(new BlueToothEvent(3, "卡操作错误,请重试"));
                    break;
                case POSCSwipeController.ERROR_PARAM:

                    EventBus.getDefault().post(new BlueToothEvent(3, ""));
                    break;
                case POSCSwipeController.ERROR_NEED_SWIPER://"需要刷卡，请重试";

                    EventBus.getDefault().post(new BlueToothEvent(3, "需要刷卡,请重试"));
                    break;
                case POSCSwipeController.ERROR_FAILED://刷卡不成功，请重试

                    EventBus.getDefault().post(new BlueToothEvent(3, "刷卡不成功,请重试"));
                    break;


                case POSCSwipeController.ERROR_TRANS_REFUSE:

                    EventBus.getDefault().post(new BlueToothEvent(1, ""));
                    break;
                case POSCSwipeController.ERROR_TRANS_SERVICE_NOTALLOW:

                    EventBus.getDefault().post(new BlueToothEvent(1, ""));
                    break;
                case POSCSwipeController.ERROR_TRANS_EXCEPTION:

                    EventBus.getDefault().post(new BlueToothEvent(1, ""));
                    break;
                case POSCSwipeController.ERROR_BLT_SERVICE_DONT_USE://蓝牙没有打开

                    EventBus.getDefault().post(new BlueToothEvent(1, "蓝牙没有打开"));
                    break;
            }

        }

        @Override
        public void onReturnCardInfo(Map<String, String> cardInfo) {
            Log.d(TAG, "onReturnCardInfo....");
            // Cleared first so that fields from a previous card cannot stay in the map.
            managerMap.clear();
            String terminalId = mPsam;
            String track1 = cardInfo.get("track1");
            String track2 = cardInfo.get("track2");
            String track3 = cardInfo.get("track3");
            String strTrack1Len = cardInfo.get("");
            String strTrack2Len = cardInfo.get("");
            String strTrack3Len = cardInfo.get("");

            int track1Len = 0;
            if (!TextUtils.isEmpty(strTrack1Len)) {
                track1Len = Integer.parseInt(strTrack1Len);
            }
            String track3Data = "";
            // Only the part after the first character of track3 is kept when it is longer than one
            // character.
            if (!TextUtils.isEmpty(track3) && track3.length() > 1) {
                track3Data = track3.substring(1);
            } else {
                track3Data = track3;
            }
            int track2Len = 0;
            if (!TextUtils.isEmpty(strTrack2Len)) {
                track2Len = Integer.parseInt(strTrack2Len);
            }
            int track3Len = 0;
            if (!TextUtils.isEmpty(strTrack3Len)) {
                track3Len = Integer.parseInt(strTrack3Len);
            }
            // Read again below for its length, so the full path needs "TAG59" in the reply.
            tusnEnc = cardInfo.get("TAG59");
            String transactionType = "";
            String expireDate;
            String cardSerialNumTemp;
            String icData_55;
            String random;
            boolean ifICCard;

            random = cardInfo.get("random");

            cardNumber = cardInfo.get("cardNumber");//卡号

            expireDate = cardInfo.get("expired");//过期时间

            cardSerialNumTemp = cardInfo.get("cardSN");//IC卡序列号

            icData_55 = cardInfo.get("ICData");//IC卡数据域
            // The key spelled "cradType" must be present, because cardType.equals is called on it
            // next.
            cardType = cardInfo.get("cradType");

            ifICCard = false;

            // 0 when the reader reports card type "1", otherwise 1
            int chipCard;
            // Type "1" gives cradType 1 and chipCard 0; any other type gives 2 and chipCard 1; an
            // iccardFlag of "3" then overrides cradType to 3 and sets ifICCard, e.g. type "2" with
            // flag "3" gives cradType 3, chipCard 1, ifICCard true.
            int cradType = 0;
            if (cardType.equals("1")) {
                cradType = 1;
                chipCard = 0;
            } else {
                cradType = 2;
                chipCard = 1;
            }
            String cardModel = cardInfo.get("iccardFlag");

            if(cardModel != null && cardModel.equals("3")){//iccard
                cradType = 3;
                ifICCard = true;
            }
            CardTypeTools.getInstance().setCradType(cradType);

            // The card type has already been stored in CardTypeTools when this check stops the
            // flow and posts event 1.
            if (where == 6 && !TextUtils.equals("3", cardModel)) {

                EventBus.getDefault().post(new BlueToothEvent(1, ""));
                return;
            }

            if (mStatus == 2) {
                EventBus.getDefault().post(new BlueToothEvent(6, cardNumber));
            } else {

                // Kept for getValueMap, which passes them to getF022 once the PIN is known.
                icDateStr = icData_55;
                isRFCARDFlag = ifICCard;
                managerMap.put("bit002", cardNumber);
                managerMap.put("bit003", "000000");
                managerMap.put("bit004", f004Money);
                managerMap.put("bit014", expireDate);


                managerMap.put("bit023", getF023(!TextUtils.isEmpty(cardSerialNumTemp) ? cardSerialNumTemp : null));
                managerMap.put("bit025", "00");
                managerMap.put("bit026", "06");
                // track2 is replaced by its decrypted form, which then also goes into the
                // SplashCardBlueManager; if URL encoding fails, bit035 stays "".
                track2 = dealwith35Field(track2);
                String bit35 = "";
                try {
                    bit35 = URLEncoder.encode(track2, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                managerMap.put("bit035", bit35);

                // Track 3 is sent only for card type "1", and only when the data is present and
                // not the text "null".
                if (!TextUtils.isEmpty(cardType) && TextUtils.equals(cardType, "1")) {
                    if (!TextUtils.isEmpty(track3Data) && !TextUtils.equals(track3Data, "null")) {
                        managerMap.put("bit036", track3Data);
                    }
                }

                // The order is areaCode, "0", dealTimeType, a run of zeros, clientIp, a flag ("2"
                // when where is 6, otherwise "0"), rate, serviceCharge and "00000"; getF46 returns
                // it unchanged.
                String f046 = "" + areaCode + "0" + dealTimeType + "000000000000000000000000000000000000" +
                        clientIp + ((where == 6) ? "2" : "0") + rate + serviceCharge + "00000";

                managerMap.put("bit046", getF46(f046));
                managerMap.put("bit049", "156");
                managerMap.put("bit053", "");
                if (!TextUtils.isEmpty(icData_55)) {
                    managerMap.put("bit055", dealwith55Field(icData_55));
                }
                managerMap.put("bit060", "");

                // The card number must have at least six characters, or substring throws.
                String cardNumberTail = cardNumber.substring(cardNumber.length() - 6);
                String f63 = "" + terminalId + "03" + "006" + cardNumberTail + "04" + dealTusnEncLength(tusnEnc.length()) + tusnEnc + "05" + "008" + getDealVersion();
                String f62 = "" + dealTusnEncLength(f63.length()) + f63;
                // The getLocationJingdu value, "02", "010" and the getLocationWeidu value are
                // joined, each location value padded or cut to 10 characters, and the bytes from
                // the default charset are hex-encoded into bit062.
                String location = "";
                location += dealWithPos(LocationPosManager.getInstance().getLocationJingdu());
                location += "02";
                location += "010";

                location += dealWithPos(LocationPosManager.getInstance().getLocationWeidu());
                location += "";
                managerMap.put("bit062", HexUtils.bytes2Hex16Str(location.getBytes()));
                String f63_sand = Sand.getTransKey("03", "", terminalId,
                        DeviceHelper.getPackName(CommonGlobal.getApplicationContext()),
                        DeviceHelper.getAppName(CommonGlobal.getApplicationContext()),
                        DeviceHelper.getVerName(CommonGlobal.getApplicationContext(), DeviceHelper.getPackName(
                                CommonGlobal.getApplicationContext())));
                managerMap.put("bit063", f63_sand);

                // Captures the track data, card number, and the mac, termNo, orderNo and mchtNo
                // held at this moment; the PIN and its random value are added later in
                // onReturnPinBlock.
                splashEntity = new SplashCardBlueManager(transactionType, terminalId, track1, track2, track3Data,
                        track1Len, track2Len, track3Len, random, cardNumber, cardNumber,
                        expireDate, null, null, chipCard, !TextUtils.isEmpty(cardSerialNumTemp) ? cardSerialNumTemp : null,
                        TextUtils.isEmpty(icData_55) ? null : icData_55, "", "",
                        cardNumber,
                        ifICCard, true, mac, termNo, orderNo, mchtNo);
                splashEntity.setDeviceType(MposTypeEnum.MP100Blue);

                if (chipCard == 0) {
                    EventBus.getDefault().post(new BlueToothEvent(10, cardNumber));
                } else {
                    EventBus.getDefault().post(new BlueToothEvent(10, cardNumber));
                }
            }
        }

        /**
         * Decrypts the hex IC data, reads its first four hex digits as a byte length, and keeps
         * that many bytes after them, or everything after them if the data is shorter; e.g.
         * "0003AABBCC9000" gives length 3 and "AABBCC".
         */
        private String dealwith55Field(String s) {
            String s55 = HexUtils.bytes2HexStr(
                    EncryptUtil.decryptByDESede(HexUtils.hexStrToBytes(s),
                            new byte[] {}));
            String decodeStr = "";
            if (!TextUtils.isEmpty(s55)) {

                String index = s55.substring(0, 4);
                Integer intL = Integer.parseInt(index, 16);
                String temp = intL.toString();
                while (temp.length() < 4) {
                    temp = "0" + temp;
                }
                if (s55.length() > intL * 2 + 4) {
                    decodeStr = s55.substring(4, intL * 2 + 4);
                } else {
                    decodeStr = s55.substring(4);
                }
            }
            return decodeStr;
        }

        /**
         * Decrypts the hex track data, drops its first two hex digits, and removes trailing "00"
         * and "FF" pairs one at a time, so "ABCDEF0000FF" becomes "ABCDEF" at that step; empty
         * decrypted data gives "".
         */
        private String dealwith35Field(String s) {
            String s35 = HexUtils.bytes2HexStr(
                    EncryptUtil.decryptByDESede(HexUtils.hexStrToBytes(s),
                            new byte[] {}));

            if (!TextUtils.isEmpty(s35)) {
                String tempStr = s35.substring(2);
                while (tempStr.endsWith("00") || tempStr.endsWith("FF")) {

                    tempStr = tempStr.substring(0, tempStr.length() - 2);
                }

                if (tempStr.endsWith("")) {

                    tempStr = tempStr.substring(0, tempStr.length() - 1);
                }
                return tempStr;
            }

            return "";
        }

        @Override
        public void onReturnPinBlock(String pinBlock, String random) {

            // With where set to 6, a PIN that is non-empty and not sixteen F's is refused with
            // event 1, and the method returns before the random value is stored; otherwise an
            // empty PIN is stored.
            if (where == 6) {
                if (pinBlock.length() != 0 && !TextUtils.equals("FFFFFFFFFFFFFFFF", pinBlock)) {
                    EventBus.getDefault().post(new BlueToothEvent(1, "闪付不能输入密码"));
                    return;
                } else {
                    splashEntity.setPin("");
                }
            } else {

                splashEntity.setPin(pinBlock);
            }

            splashEntity.setPinRandom(random);

            // The entity goes out as event 6 only while isRunning is true; the caller then reads
            // it or calls getValueMap.
            if (isRunning)
                EventBus.getDefault().post(new BlueToothEvent(6, splashEntity));
        }

        /**
         * A timeout is posted as event 1 with a message telling the user to reconnect.
         */
        @Override
        public void onTimeout() {
            Log.d(TAG, "onTimeout....");
            EventBus.getDefault().post(new BlueToothEvent(1, "刷卡时间超时，请重新连接设备"));
        }

        @Override
        public void onNeedInsertICCard() {
            Log.d(TAG, "onNeedInsertICCard....请插卡");
            EventBus.getDefault().post(new BlueToothEvent(3, ""));
        }

        /**
         * Pressing cancel on the reader ends the flow with event 1.
         */
        @Override
        public void onPressCancelKey() {
            Log.d(TAG, "");
            EventBus.getDefault().post(new BlueToothEvent(1, ""));
        }

    }

}
