/*
 * Drives a Bluetooth card reader through the LDSandReader SDK and reports progress to the app only
 * as EventBus BlueToothEvent posts. The usual order is init(), then start() to search, then
 * connectDevice(), then splashCard() to read a card. The read-card listener either posts the card
 * number alone or fills managerMap with payment request fields and builds a SplashCardBlueManager.
 * After that, calcMac() signs a text built from those fields, inputPin() with setGetPinFlag(true)
 * routes the next readCardSuccess to the PIN branch, and getValueMap() adds the PIN and MAC
 * fields. The listeners share the reader, managerMap, cardNumber, mac and splashEntity fields with
 * these calls.
 */
package com.zenlalin.mpos.m35;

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
import com.zenlalin.utils.DeviceHelper;
import com.zenlalin.utils.HexUtils;
import com.zenlalin.utils.PackageUtil;
import com.zenlalin.utils.mac.MacEcbUtils;
import com.landicorp.android.mpos.newReader.MposCardInfo;
import com.landicorp.android.mpos.newReader.MposDeviceInfo;
import com.landicorp.android.mpos.newReader.PublicInterface;
import com.landicorp.mpos.readerBase.BasicReaderListeners;
import com.landicorp.mpos.sand.LDSandReader;
import com.landicorp.mpos.sand.SandReadCardListener;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sand.Sand;

/**
 * Card-reader manager for the M35 Bluetooth terminal. Most reader calls are guarded by reader !=
 * null, so after release() sets it to null they silently do nothing until init() runs again.
 */
public class M35BlueManager implements IBluePosManager {
    final String TAG = "M35Blue";
    private Context mContext;

    /**
     * Mode flag set by the constructor; readCardSuccess treats 2 as "post only the card number"
     * and any other value as a full transaction that fills managerMap.
     */
    private int mStatus=1;

    private String mTransType;
    private String mSeriNo;
    private String mMoney;
    private String mPsam;

    private LDSandReader reader;
    /**
     * Devices found in the current search, created lazily on the first discovery and cleared when
     * a search completes, so each new search reports the same terminals again.
     */
    private List<BlueDeviceInfo> mBlueDeviceList;
    public String clientIp;
    private boolean isPlugin = false;
    /**
     * Set by init() and cleared by release() and clearDate(); while false, discovered devices and
     * PIN results are not posted as events.
     */
    private boolean isRunning = false;

    /**
     * Holds the card data built in readCardSuccess; the PIN branch and getValueMap read and write
     * its PIN, so a card must be read before either runs.
     */
    private SplashCardBlueManager splashEntity;

    private MyConnectDeviceListener myConnectDeviceListener;
    private MyReadCardListener myReadCardListener;
    private String orderNo;
    private String mchtNo;
    private String termNo;
    private String mac;
    private boolean getPinFlag = false; //是否开始获取PIN
    /**
     * Transaction kind set by setWhere(); the value 6 restricts reading to contactless cards,
     * forbids a PIN and changes the prompt text.
     */
    private int where = 0;
    public String areaCode = "";
    public String rate = "";
    public String serviceCharge = "";
    public int dealTimeType = 1;
    /**
     * Encrypted terminal serial from the last card read, embedded with a three-digit length prefix
     * in field bit062.
     */
    private String tusnEnc;
    public boolean isFirstTime=false;
    MacEcbUtils mMacEcbUtils=new MacEcbUtils();

    /**
     * Request fields keyed "bitNNN"; cleared and refilled on each full card read, then extended by
     * getValueMap().
     */
    HashMap<String, String> managerMap = new HashMap<>();
    /**
     * PIN block from the last PIN-branch callback; getF022 and getValueMap treat an empty block or
     * sixteen F hex digits as "no PIN entered".
     */
    byte[] encrypPin;
    private BasicReaderListeners.CardType cardType;
    /**
     * Hex tag-55 data of the last chip or contactless read, reset to empty for every card read;
     * empty selects the swipe branch of getF022.
     */
    String icDateStr = "";
    boolean isRFCARDFlag;
    /**
     * Amount as a 12-digit zero-padded string, set by splashCard() or calcMacQrCode() and used in
     * both bit004 and the MAC text.
     */
    private String f004Money;
    /**
     * Account number of the last card read; calcMac() and inputPin() depend on it, and null or
     * empty switches calcMac to the no-card processing code.
     */
    private String cardNumber;

    /**
     * The handler argument is not kept; status goes to mStatus and decides how readCardSuccess
     * reports a card.
     */
    public M35BlueManager(Context context, Handler handler, int status){
        this.mContext = context;
        mStatus=status;
    }

    @Override
    public MposTypeEnum getDeviceType() {
        return MposTypeEnum.M35Blue;
    }

    @Override
    public boolean isDevicePlugin() {
        return isPlugin;
    }

    /**
     * Must run before start(), connectDevice() or splashCard(), because it creates the reader
     * singleton and the two listeners they pass to the SDK.
     */
    @Override
    public void init() {
        isRunning = true;
        reader  = LDSandReader.getInstance(mContext);
        myConnectDeviceListener = new MyConnectDeviceListener();
        myReadCardListener = new MyReadCardListener();
        reader.setLogCtrl(true);
    }

    @Override
    public boolean isInit() {
        return reader!=null&&myConnectDeviceListener!=null&&myReadCardListener!=null;
    }

    /**
     * Searches with a timeout argument of 30 and keeps only devices whose name contains "M35".
     * Each new device is posted at most once per search, and the end of the search is posted as
     * well.
     */
    @Override
    public void start() {
        if(reader != null) {
            reader.startSearchDev(30, new CommunicationManagerBase.DeviceSearchListener() {

                @Override
                public void discoverOneDevice(DeviceInfo deviceInfo) {
                    // The list is created here rather than in init() because stop() and
                    // clearDate() set it to null between searches.
                    if (mBlueDeviceList==null) {
                        mBlueDeviceList = new ArrayList<>();
                    }
                    // A device seen again with the same address only has its stored name refreshed
                    // and is not posted twice.
                    if (!ifAddressExist(deviceInfo)) {
                        BlueDeviceInfo blueDeviceInfo=new BlueDeviceInfo();
                        blueDeviceInfo.setDeviceName(deviceInfo.getName());
                        blueDeviceInfo.setDeviceAddress(deviceInfo.getIdentifier());
                        // Devices without a name or without "M35" in it are neither stored nor
                        // posted, so a later report of the same address is checked again.
                        if(!TextUtils.isEmpty(deviceInfo.getName())&&deviceInfo.getName().contains("M35")){
                            mBlueDeviceList.add(blueDeviceInfo);
                            if (isRunning) {
                                EventBus.getDefault().post(new BlueToothEvent(9, blueDeviceInfo));
                            }
                        }
                    }
                }

                @Override
                public void discoverComplete() {
                    Log.e("Landi---debug log","Complete");
                    EventBus.getDefault().post(new BlueToothEvent(11,""));
                    // Clearing on completion lets the next search post already known devices once
                    // more.
                    if (mBlueDeviceList != null) {
                        mBlueDeviceList.clear();
                    }
                }

            });
        }
    }

    /**
     * Matches by identifier ignoring case, so "AA:BB" and "aa:bb" count as one device; callers
     * must create mBlueDeviceList first.
     */
    private boolean ifAddressExist(final DeviceInfo deviceInfo){
        for(BlueDeviceInfo info : mBlueDeviceList){
            if(deviceInfo.getIdentifier().equalsIgnoreCase(info.getDeviceAddress())){
                info.setDeviceName(deviceInfo.getName());
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the search and drops the found-device list; the connection is left open.
     */
    @Override
    public void stop() {
        if(reader != null){
            reader.stopSearchDev();
        }
        mBlueDeviceList = null;
    }

    /**
     * Tears down search, link and device in that order, then nulls reader. The isRunning check
     * makes a second call do nothing.
     */
    @Override
    public void release() {
        if(reader != null && isRunning){
            isRunning = false;
            reader.stopSearchDev();
            reader.disconnectLink();
            reader.closeDevice();
            reader = null;
            Log.d(TAG, "release....");
        }
    }

    /**
     * Resets the transaction inputs without nulling the reader, so init() is not needed again.
     * Exceptions from stopping or closing the device are swallowed so the field reset always runs.
     */
    @Override
    public void clearDate() {
        try {
            if (reader != null) {
                reader.stopSearchDev();
                reader.closeDevice();

            }
        } catch (Exception e) {
        }
        mBlueDeviceList = null;
        mTransType = null;
        mSeriNo = null;
        mMoney = null;
        mPsam = null;
        isRunning = false;
    }

    /**
     * Always returns null; the serial numbers are posted asynchronously as an SNBean event, or a
     * failure message is posted when no reader exists. The value used later as the device serial
     * comes only from setPsam().
     */
    @Override
    public String getPsam() {
        if (reader != null) {
            MposDeviceInfo info = reader.getDeviceInfo();
            SNBean mposSn = new SNBean(info.getCSN(),info.getLandiSn());
            EventBus.getDefault().post(new BlueToothEvent(5,mposSn));
        } else {
            EventBus.getDefault().post(new BlueToothEvent(2,"设备连接失败，请重新连接"));
        }
        return null;
    }

    public void notifyBind() {
        reader.notifyBindSuccess();
    }

    @Override
    public String getPsamResult() {
        return mPsam;
    }

    /**
     * Requires init() first, since reader is used without a null check. Transaction type "31"
     * skips the card read; any other type, or null, starts a goods-and-service read for the parsed
     * amount with timeout 30, reporting to myReadCardListener.
     */
    @Override
    public void splashCard(int deviceType, String transType, String seriNo, String money) {//deviceType:不使用
        mTransType = transType;
        mSeriNo = seriNo;
        // The padded amount must be stored before the read starts, because readCardSuccess copies
        // it into bit004.
        f004Money = getF004Money(money);
        mMoney = money;
        if(mTransType == null || !mTransType.equals("31")){
            Log.e("M35Blue", "splashCard: " );
            reader.readCard(PublicInterface.TradeType.GOODS_AND_SERVER, Long.parseLong(mMoney),30,"消费", false, false, false, myReadCardListener);
        }
    }

    /**
     * Left-pads the amount in minor units to 12 digits, e.g. "100" gives "000000000100". Text that
     * is not an integer throws NumberFormatException.
     */
    public String  getF004Money(String money) {
        return String.format("%012d", Integer.parseInt(money));
    }

    @Override
    public void connectDevice(String address) {
        if(reader != null) {
            reader.connectDeviceWithBluetooth(address, myConnectDeviceListener);
        }

    }

    @Override
    public void connectDevice(BluetoothDevice device) {

    }

    @Override
    public String getFinalXml() {
        return null;
    }

    @Override
    public void scanDevice(CommunicationManagerBase.DeviceSearchListener listener) {

    }

    @Override
    public void stopScan() {
        if(reader != null){
            reader.stopSearchDev();
        }
    }

    @Override
    public void setSplashEntity(SplashCardBlueManager entity) {
        this.splashEntity = entity;
    }

    @Override
    public void setSplashEntity(SplashCardAllManager entity) {

    }

    @Override
    public void setPsam(String psam) {
        this.mPsam = psam;
    }


    /**
     * Splits each hex key into a main part and its last 8 characters and loads them as PIN, MAC
     * and track keys in that order. Only the result of the track-key load is returned.
     */
    public boolean importWKey(String S_pinKey,String S_macKey,String S_trackKey){
        // For a 40-character key this gives 32 characters of key and an 8-character tail.
        String S_lpin = S_pinKey.substring(0,S_pinKey.length()-8);
        String S_rpin = S_pinKey.substring(S_pinKey.length()-8);
        reader.loadKey(PublicInterface.KeyType.PIN_KEY, HexUtils.hex16Str2Bytes(S_lpin),HexUtils.hex16Str2Bytes(S_rpin));
        // 导入MAC密钥
        String S_lmac = S_macKey.substring(0,S_macKey.length()-24);
        // For a 40-character MAC key only the first 16 characters and the last 8 are loaded.
        String S_rmac = S_macKey.substring(S_macKey.length()-8);
        reader.loadKey(PublicInterface.KeyType.MAC_KEY, HexUtils.hex16Str2Bytes(S_lmac),HexUtils.hex16Str2Bytes(S_rmac));
        // 导入磁道,TDK密钥
        String S_lTDK = S_trackKey.substring(0,S_trackKey.length()-8);
        String S_rTDK = S_trackKey.substring(S_trackKey.length()-8);
        return reader.loadKey(PublicInterface.KeyType.TDK_KEY, HexUtils.hex16Str2Bytes(S_lTDK),HexUtils.hex16Str2Bytes(S_rTDK));

    }

    /**
     * Variant of calcMac for flows with no card read: the caller supplies the padded amount that
     * splashCard would otherwise have set.
     */
    public String calcMacQrCode( String termNo,String mchtNo, String orderNo,String f004Money){
        this.f004Money = f004Money;
        return  calcMac( termNo, mchtNo,  orderNo);

    }
    /**
     * Stores terminal, merchant and order numbers for getValueMap, then MACs a space-separated
     * text with the reader through MacEcbUtils. The result is kept in mac for bit064 and returned.
     */
    public String calcMac( String termNo,String mchtNo, String orderNo){
        this.termNo = termNo;
        this.mchtNo = mchtNo;
        this.orderNo = orderNo;
        String f002 = "";
        String f003 = "000000 ";
        // Without a card number the text has no account part and uses processing code "010000"
        // instead of "000000".
        if(cardNumber==null||cardNumber.length()==0){
            f003 = "010000 ";
        } else {
            // Account part is its length followed by the number, e.g. a 16-digit number
            // "1234567890123456" gives "161234567890123456 ".
            f002 = cardNumber.length()+cardNumber+" ";
        }
        String f004 = f004Money+" ";
        String f011 = orderNo+" ";
        String f041 = termNo+" ";
        // Example with no card: "0200 010000 000000000100 ORDER TERM MERCHANT", taking ORDER, TERM
        // and MERCHANT as the passed values.
        String mac = "0200 "+f002+f003+f004+f011+f041+mchtNo;
        this.mac = HexUtils.bytes2Hex16Str(mMacEcbUtils.calculate(reader,mac.getBytes()));
        Log.d(TAG, "mac: " + this.mac);
        return this.mac;
    }

    /**
     * Asks the reader for a PIN for the last card number and amount; the result comes back through
     * myReadCardListener, which treats it as a PIN only while getPinFlag is true.
     */
    public void inputPin(){
        if (reader!=null) {
            reader.inputPin(Long.parseLong(mMoney),30,cardNumber, myReadCardListener);
        }
    }

    public void setWhere(int where){
        this.where = where;
    }

    /**
     * Switches readCardSuccess between its card-data branch (false) and its PIN branch (true).
     */
    public void setGetPinFlag(boolean isPin){
        this.getPinFlag = isPin;
    }

    /**
     * Completes the fields that readCardSuccess put in managerMap, adding order, entry mode,
     * terminal, merchant, PIN and MAC. It therefore needs a card read and calcMac() beforehand.
     */
    public HashMap getValueMap() {
        managerMap.put("bit011", orderNo);
        // The PIN is passed as hex text, or "" when none was captured, so getF022 can tell an
        // entered PIN from an absent or all-F one.
        String  f022 = getF022(!TextUtils.isEmpty(icDateStr)?icDateStr:null, isRFCARDFlag, encrypPin != null && encrypPin.length != 0 ? StringUtil.byte2HexStr(encrypPin) : "");
        managerMap.put("bit022", f022);
        managerMap.put("bit041",termNo);
        managerMap.put("bit042",mchtNo);
        String pin = "";
        // An all-F PIN block leaves bit052 empty; otherwise the PIN is read from splashEntity,
        // which the PIN branch set.
        if (!TextUtils.equals("FFFFFFFFFFFFFFFF", StringUtil.byte2HexStr(encrypPin))) {
            pin = splashEntity.getPin();
        }

        managerMap.put("bit052",pin);
        managerMap.put("bit064",mac);

        return managerMap;
    }

    /**
     * Builds the 8-character version text used in bit062 from the package name. Each one-character
     * segment gets a leading 0, and the result is padded with spaces to at least 8, e.g. "a.bc.d"
     * gives "0abc0d" plus two spaces.
     */
    private String getDealVersion() {
        String temp = PackageUtil.getPackageName(mContext);
        String[] heads = temp.split("\\.");
        String dealVersion = "";
        for (int i = 0; i < heads.length; i++) {
            if (heads[i].length() == 1) {
                dealVersion += "0" + heads[i];
            } else {
                dealVersion += heads[i];
            }
        }
        while (dealVersion.length() < 8) {
            dealVersion += " ";
        }

        return dealVersion;
    }

    /**
     * Turns a hex string's byte count into a 4-digit text, e.g. 10 hex characters give 5 and then
     * "0005".
     */
    private String dealwith63(String data) {
        int a = data.length() / 2;
        int b = Integer.toString(a).length() % 4;
        String temp = "";
        for (int i = 0; i < (4 - b); i++) {
            temp += "0";
        }
        temp = temp + a;
        return temp;
    }

    // 截取或用0补齐到10位
    private String dealWithPos(String jingduStr) {

        // Longitude and latitude go into bit062 as exactly 10 characters, e.g. "116.4" becomes
        // "116.400000" and "116.397128123" becomes "116.397128".
        if (jingduStr.length() == 10) {
            return jingduStr;
        } else if (jingduStr.length() > 10) {
            return jingduStr.substring(0, 10);
        } else {
            while (jingduStr.length() < 10) {
                jingduStr += "0";
            }
            return jingduStr;
        }
    }

    /**
     * Three-digit length prefix: 7 gives "007", 45 gives "045", 120 gives "120"; values over 999
     * keep all their digits.
     */
    private String dealTusnEncLength(int length) {
        if (length < 10) {
            return "00" + length;
        } else if (length < 100) {
            return "0" + length;
        } else {
            return length + "";
        }

    }

    private String getF46(String temp) {
        return  temp;
    }

    /**
     * Prefixes tag-55 data with its length after truncating it to 252 characters, e.g. 80
     * characters give "080" plus the data.
     */
    private String getF55(String tag55Data) {
        if (tag55Data != null && tag55Data.length() > 252) {
            tag55Data = tag55Data.substring(0, 252);
        }
        if (tag55Data.length() < 100) {
            return "0" + tag55Data.length() + tag55Data;
        }
        return tag55Data.length() + tag55Data;
    }

    /**
     * Chooses a 3-digit entry-mode code from card kind and PIN. With no IC data it is "072" for an
     * all-F PIN, "022" for none and "021" for an entered PIN. Contactless cards give "071" only
     * with a real PIN, otherwise "072"; chip cards give "051" with a real PIN, otherwise "052".
     */
    private String getF022(String icDateStr, boolean isRFCARDFlag, String pin) {
        Log.d("getF022", "icDate:" + icDateStr);
        if (icDateStr == null || "".equals(icDateStr)) {
            if (TextUtils.equals("FFFFFFFFFFFFFFFF", pin)) {
                return "072";
            } else {
                if (TextUtils.isEmpty(pin)) {
                    return "022";
                } else {
                    return "021";
                }
            }
        } else {
            if (isRFCARDFlag) {
                if (TextUtils.equals("FFFFFFFFFFFFFFFF", pin)) {
                    return "072";
                } else {
                    if (TextUtils.isEmpty(pin)) {
                        return "072";
                    } else {
                        return "071";
                    }
                }
            } else {
                if (TextUtils.equals("FFFFFFFFFFFFFFFF", pin)) {
                    return "052";
                } else {
                    if (TextUtils.isEmpty(pin)) {
                        return "052";
                    } else {
                        return "051";
                    }

                }
            }

        }
    }

    /**
     * Normalises the card sequence number to exactly 3 digits, e.g. "1" gives "001" and "0123"
     * keeps its last three, "123". Null or empty gives "" so bit023 is stored empty.
     */
    private String getF023(String s) {
        if (s == null || "".equals(s)) {
            return "";
        } else {
            while (s.length() < 3) {
                s = "0" + s;
            }
            if (s.length() > 3) {
                return s.substring(s.length() - 3, s.length());
            } else {
                return s;
            }
        }

    }

    public void setAreaCode(String areaCode){
        this.areaCode = areaCode;
    }

    public void setRate(String rate){
        this.rate = rate;
    }

    public void setServiceCharge(String serviceCharge){
        this.serviceCharge = serviceCharge;
    }



    public void setIp(String ip){
        this.clientIp = ip;
    }

    public void setDealTimeType(int type){
        this.dealTimeType = type;
    }

    public void setIsFirstTime(boolean isFirstTime){
        this.isFirstTime = isFirstTime;
    }

    /**
     * Reads hex two characters at a time as character codes, e.g. "4869" gives "Hi". An odd final
     * character is ignored, so "486" gives "H".
     */
    public String convertHexToString(String hex){

        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();


        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for( int i=0; i<hex.length()-1; i+=2 ){


            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char)decimal);

            // temp collects the decimal codes but is not returned.
            temp.append(decimal);
        }
        return sb.toString();
    }

    private void sendMessage(int what, String msgStr){
    }


    /**
     * Turns SDK connection callbacks into events; a disconnect also closes the device, so a new
     * connectDevice() is needed afterwards.
     */
    class MyConnectDeviceListener implements PublicInterface.ConnectDeviceListener {

        @Override
        public void deviceDisconnect() {
            reader.closeDevice();
            EventBus.getDefault().post(new BlueToothEvent(8,"蓝牙设备已断开"));
            return;
        }

        @Override
        public void connectSuccess() {
            EventBus.getDefault().post(new BlueToothEvent(4,"设备连接成功"));
        }

        @Override
        public void connectFailed(String s) {
            EventBus.getDefault().post(new BlueToothEvent(2,"设备连接失败，请重新连接"));
            return;
        }
    }

    /**
     * Receives card-reader callbacks from both splashCard() and inputPin(). Prompts, failures,
     * timeouts and cancels are posted as events with a fixed message, and readCardSuccess carries
     * the card or PIN data.
     */
    class MyReadCardListener implements SandReadCardListener {
        @Override
        public void notifyInsertCard() {

        }


        /**
         * The prompt asks to tap a chip card when where is 6, and otherwise to swipe or insert a
         * card.
         */
        @Override
        public void notifyReadCard() {
            if (where == 6){
                EventBus.getDefault().post(new BlueToothEvent(3,"请将芯片卡贴近设备"));
            }else{
                EventBus.getDefault().post(new BlueToothEvent(3,"请刷银行磁条卡或者插入IC卡"));
            }
        }

        @Override
        public void notifyReadCardAndLowPower() {
            EventBus.getDefault().post(new BlueToothEvent(3,"终端电量低"));
        }

        @Override
        public void notifyInputPin() {
            EventBus.getDefault().post(new BlueToothEvent(3,"输入密码"));
        }

        @Override
        public void reswipeCard() {
            EventBus.getDefault().post(new BlueToothEvent(3,"刷卡失败，请重刷"));
        }

        @Override
        public void failReadCard() {
            EventBus.getDefault().post(new BlueToothEvent(1,"读卡失败"));
        }

        @Override
        public void failReadPin() {
            EventBus.getDefault().post(new BlueToothEvent(1,"读pin失败"));
        }

        @Override
        public void operaTimeOut() {
            Log.d(TAG, "onTimeout....");
            EventBus.getDefault().post(new BlueToothEvent(1,"刷卡时间超时，请重新连接设备"));
        }

        @Override
        public void cancelReadCard() {
            EventBus.getDefault().post(new BlueToothEvent(1,"交易取消"));
        }

        @Override
        public void cancelInputPin() {
            EventBus.getDefault().post(new BlueToothEvent(1,"交易取消"));
        }

        @Override
        public void requestInputPin(MposCardInfo mposCardInfo) {
            EventBus.getDefault().post(new BlueToothEvent(3,"请输入密码"));
        }

        /**
         * With getPinFlag set, the callback is handled as the PIN result and updates
         * splashEntity's PIN. Otherwise it is a new card: the tracks and chip data are parsed, and
         * either the card number is posted (mStatus 2) or the request fields and splashEntity are
         * rebuilt.
         */
        @Override
        public void readCardSuccess(MposCardInfo finalCardInfo) {
            // A null PIN block only clears the flag and posts nothing, so the next callback is
            // handled as card data again.
            if(getPinFlag){
                encrypPin = finalCardInfo.getEncrypPin();
                if(null != encrypPin){
                    if (where == 6){
                        // When where is 6 a real PIN aborts with an error event and leaves
                        // splashEntity unchanged; an empty or all-F block is stored as "".
                        if(encrypPin.length != 0
                                &&!TextUtils.equals("FFFFFFFFFFFFFFFF", StringUtil.byte2HexStr(finalCardInfo.getEncrypPin())))
                        {
                            //不能输入密码
                            EventBus.getDefault().post(new BlueToothEvent(1,"闪付不能输入密码"));
                            return;
                        }else {
                            splashEntity.setPin("");
                        }
                    }else{
                        // Stores the PIN as hex when it is non-empty and not all F, otherwise "",
                        // so getValueMap later fills bit052 with it.
                        if(encrypPin.length != 0
                                &&!TextUtils.equals("FFFFFFFFFFFFFFFF", StringUtil.byte2HexStr(finalCardInfo.getEncrypPin())))
                        {
                            splashEntity.setPin(HexUtils.bytes2Hex16Str(finalCardInfo.getEncrypPin()));
                        }else {
                            splashEntity.setPin("");
                        }
                    }
                    if(isRunning) {
                        EventBus.getDefault().post(new BlueToothEvent(6, splashEntity));
                    }
                }else{
                    setGetPinFlag(false);
                }

            } else {
                // Resets per-card state before parsing, so data from an earlier card cannot leak
                // into bit022 or the field map.
                icDateStr = "";
                isRFCARDFlag = false;
                managerMap.clear();
                Log.d(TAG, "readCardSuccess: ");
                String deviceSN = mPsam;
                String track1Data = finalCardInfo.getTrack1Data();
                String track2Data = finalCardInfo.getTrack2Data();
                String track3Data = finalCardInfo.getTrack3Data();
                String track1_len =TextUtils.isEmpty(track1Data)?"0": track1Data.length()+"";
                String track2_len = TextUtils.isEmpty(track2Data)?"0": track2Data.length()+"";
                String track3_len = TextUtils.isEmpty(track3Data)?"0": track3Data.length()+"";
                // These lengths are in hex characters, while the track-2 length below is halved to
                // bytes.
                int track1Len = !TextUtils.isEmpty(track1_len)?Integer.parseInt(track1_len):0;
                int track3Len = !TextUtils.isEmpty(track3_len)?Integer.parseInt(track3_len):0;
                int track2Len;
                if (!TextUtils.isEmpty(track2_len)) {
                    int track2_len_sp = Integer.parseInt(track2_len);
                    // Track-2 hex longer than 48 characters is capped at 24 bytes and the
                    // remainder becomes the track-3 length, e.g. 60 characters give track2Len 24
                    // and track3Len 6; 38 characters give 19.
                    if(track2_len_sp > 48){
                        track3Len = (track2_len_sp - 48) / 2;
                        track2Len = 24;
                    } else {
                        track2Len = track2_len_sp / 2;
                    }
                } else {
                    track2Len = 0;
                }
                tusnEnc = finalCardInfo.getTusnEnc();
                String randomNum = finalCardInfo.getRandomNum();
                cardNumber = finalCardInfo.getAccount();
                String account = cardNumber;
                String icValidDate = finalCardInfo.getCardExpDate();
                String icSeqNum = finalCardInfo.getIcCardSeqNumber();
                String icTag55Data = "";
                boolean isIcOr = false;
                boolean isRfCard = false;
                cardType = finalCardInfo.getCardType();
                int cardTypeTag = 0;
                // Chip and contactless reads take tag-55 data as hex, and a swipe posts an extra
                // event. The kind code, 1 to 3, is shared through CardTypeTools.
                if (finalCardInfo.getCardType() == BasicReaderListeners.CardType.IC_CARD) {
                    icTag55Data = HexUtils.BinToHex(finalCardInfo.getIcTag55Data(), 0, finalCardInfo.getIcTag55Data().length);
                    cardTypeTag = 2;
                } else if (finalCardInfo.getCardType() == BasicReaderListeners.CardType.RF_CARD) {
                    cardTypeTag = 3;
                    isRfCard = true;
                    icTag55Data = HexUtils.BinToHex(finalCardInfo.getIcTag55Data(), 0, finalCardInfo.getIcTag55Data().length);
                } else  if (finalCardInfo.getCardType() == BasicReaderListeners.CardType.MAGNETIC_CARD) {
                    cardTypeTag = 1;
                    isIcOr = true;
                    EventBus.getDefault().post(new BlueToothEvent(12,"true"));
                }
                CardTypeTools.getInstance().setCradType(cardTypeTag);

                //闪付情况下，刷的不是非接卡，直接提示
                if(where == 6) {
                    // When where is 6 the read fails unless the card was contactless, and the
                    // method returns before any field is set.
                    if (finalCardInfo.getCardType() != BasicReaderListeners.CardType.RF_CARD) {
                        EventBus.getDefault().post(new BlueToothEvent(1,"闪付只能挥卡交易，请将芯片卡贴近设备"));
                        return;
                    }
                }

                int posFunction = where;
                // Status 2 posts only the card number; managerMap, splashEntity and the IC flags
                // then stay as reset above.
                if (mStatus == 2){
                    EventBus.getDefault().post(new BlueToothEvent(6,cardNumber));
                } else {
                    //sign消费
                    icDateStr = icTag55Data;
                    // These two fields feed getF022 when getValueMap runs later.
                    isRFCARDFlag = isRfCard;
                    managerMap.put("bit002", cardNumber);
                    managerMap.put("bit003", "000000");
                    managerMap.put("bit004", f004Money);
                    managerMap.put("bit014", icValidDate);
                    managerMap.put("bit023", getF023(TextUtils.isEmpty(icSeqNum) ? null : icSeqNum));
                    managerMap.put("bit025", "00");
                    managerMap.put("bit026", "06");
                    String track2Data1 = "";
                    // Track 2 is URL-encoded as UTF-8 before storing; if that fails, bit035 holds
                    // "".
                    try {
                        track2Data1 = URLEncoder.encode(track2Data, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    managerMap.put("bit035", track2Data1);
                    if(finalCardInfo.getCardType() == BasicReaderListeners.CardType.MAGNETIC_CARD) {
                        managerMap.put("bit036", track3Data);
                    }

                    String bit46_temp;
                    // Concatenates area code, "0" and dealTimeType (type 1 gives "01"), a run of
                    // zeros, client IP, "2" when where is 6 otherwise "0", rate, service charge
                    // and "00000".
                    bit46_temp = areaCode + "0"+dealTimeType+"000000000000000000000000000000000000"+ clientIp + (posFunction == 6?"2":"0") + rate +serviceCharge+"00000";
                    managerMap.put("bit046", getF46(bit46_temp));
                    managerMap.put("bit049", "156");
                    managerMap.put("bit053", "2600000000000000");
                    if(!TextUtils.isEmpty(icTag55Data))
                        managerMap.put("bit055", icTag55Data);
                    managerMap.put("bit060", "2200000100350");
                    // Takes the last six characters of the card number; a number shorter than six
                    // throws StringIndexOutOfBoundsException.
                    String acount = cardNumber.substring(cardNumber.length() - 6);
                    // Inner block of length-prefixed segments: device serial from setPsam(), last
                    // six card digits, encrypted serial with its 3-digit length, and the
                    // 8-character package version.
                    String temp = "01002030201600000003" + deviceSN + "03006" + acount + "04" + dealTusnEncLength(tusnEnc.length()) + tusnEnc + "05008" + getDealVersion();
                    // Wraps the inner block with its own 3-digit length and appends longitude and
                    // latitude, each forced to 10 characters; the whole text is then stored as hex
                    // of its bytes.
                    String bit62 = "A2" + dealTusnEncLength(temp.length()) + temp +
                            "A504001010" + dealWithPos(LocationPosManager.getInstance().getLocationJingdu()) + "02010" + dealWithPos(LocationPosManager.getInstance().getLocationWeidu()) + "05005GCJ02";
                    managerMap.put("bit062", HexUtils.bytes2Hex16Str(bit62.getBytes()));
                    String temp_info = "";
                    // temp_info stays empty, and the same empty text is handed to
                    // SplashCardBlueManager below.
                    String otherInfo = Sand.getTransKey("03", temp_info, deviceSN, DeviceHelper.getPackName(CommonGlobal.getApplicationContext()), DeviceHelper.getAppName(CommonGlobal.getApplicationContext()), DeviceHelper.getVerName(CommonGlobal.getApplicationContext(), DeviceHelper.getPackName(CommonGlobal.getApplicationContext())));
                    managerMap.put("bit063", otherInfo);

                    // Swipes keep all three tracks in splashEntity, and other cards keep only
                    // track 2. Both pass the current mac, termNo and orderNo, which are those of
                    // the previous calcMac call because calcMac runs after the read.
                    if(cardType == BasicReaderListeners.CardType.MAGNETIC_CARD) {
                        splashEntity = new SplashCardBlueManager(temp_info, deviceSN, track1Data, track2Data, track3Data, track1Len, track2Len, track3Len,
                                randomNum, account, cardNumber, icValidDate, null, null, isIcOr ? 1 : 0, (TextUtils.isEmpty(icSeqNum) ? null : icSeqNum),
                                (TextUtils.isEmpty(icTag55Data) ? null : icTag55Data), "", "", cardNumber, isRfCard, true, mac, termNo, orderNo, mchtNo);
                    }else {
                        splashEntity = new SplashCardBlueManager(temp_info, deviceSN, track2Data, track1Len, track2Len, track3Len,
                                randomNum, account,cardNumber, icValidDate, null, null, isIcOr ? 1 : 0, (TextUtils.isEmpty(icSeqNum) ? null : icSeqNum),
                                (TextUtils.isEmpty(icTag55Data) ? null : icTag55Data), "", "", cardNumber, isRfCard, true, mac, termNo, orderNo, mchtNo);
                    }
                    splashEntity.setDeviceType(MposTypeEnum.M35Blue);
                    // Both branches post the same event with the card number.
                    if(isIcOr) {
                        EventBus.getDefault().post(new BlueToothEvent(10, cardNumber));
                    }else {
                        EventBus.getDefault().post(new BlueToothEvent(10, cardNumber));
                    }
                }
            }
        }

        @Override
        public void emvSecondIssuanceSuccess(MposCardInfo mposCardInfo) {

        }

        @Override
        public void emvSecondIssuanceFail(MposCardInfo mposCardInfo) {

        }

        @Override
        public void insertICcard() {

        }

        /**
         * Overload with an error code; the code is ignored and the same failure message as
         * failReadCard() is posted.
         */
        @Override
        public void failReadCard(int i) {
            EventBus.getDefault().post(new BlueToothEvent(1,"读卡失败"));
        }
    }
}
