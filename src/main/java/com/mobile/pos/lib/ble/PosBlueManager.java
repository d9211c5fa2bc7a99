/*
 * Drives a card-payment terminal over Bluetooth: it finds devices, connects to one, and exchanges
 * request and reply frames for card reads, PIN blocks, MAC and AES work, key loading and device
 * queries. One shared instance from getInstance holds the connection state, the scan state and the
 * listener that receives every report. Discovery and link events come in through a
 * BroadcastReceiver, or through bleListener when useBle is set, and they update connected,
 * scanning and connectedDevice. Each device command checks connected, advances sequence, builds
 * its data field from encodeTlv strings, frames it with PosPackageBuilder and blocks in
 * sendAndReceive, which checks, decrypts and unwraps the reply. checkResponse or verifyResponse
 * then judges the reply, and a map result gets the TLV payload from byte 5 on as tag-to-value
 * entries beside the status key "0000".
 */
package com.mobile.pos.lib.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.mobile.pos.lib.BLE.BleClient;
import com.mobile.pos.lib.BLE.BleEventListener;
import com.mobile.pos.lib.BLE.POSBle;
import com.mobile.pos.lib.Global.BluetoothBondHelper;
import com.mobile.pos.lib.Global.DesCipher;
import com.mobile.pos.lib.Global.Global;
import com.mobile.pos.lib.Global.POSCharUtils;
import com.mobile.pos.lib.Global.POSConstant;
import com.mobile.pos.lib.Global.PosPackageBuilder;
import com.mobile.pos.lib.Socket.POSBleDevice;
import com.mobile.pos.lib.Socket.SocketConnection;
import com.mobile.pos.lib.inter.BleDeviceCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PosBlueManager {
    /**
     * Sent unchanged as the DF35 value by both PBOC transaction methods. Its 70 hex digits make a
     * 35-byte value, and it is left out when the transaction flag is not 2, 3 or 4.
     */
    private final String tlvTagList = "9F269F279F109F379F36959A9C9F025F2A829F1A9F039F339F349F359F1E849F099F41";
    /**
     * These formats stamp requests with the phone's clock. dateTimeFormat gives twelve digits,
     * from a two-digit year down to the second, for tag 04 of the swipe request. dateFormat and
     * timeFormat give six digits each, for tags 9A and 9F21.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyMMddHHmmss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    /**
     * Default adapter, read once when the instance is built. It is used only for classic
     * discovery, for cancelling it and for the bonded-device list.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private boolean scanning = false;// 判断设备是否处于扫描状态
    /**
     * True between a reported link and its loss. While it is false, every device command returns
     * the "0004" map or false, and getConnectedDevice returns null.
     */
    private boolean connected = false;
    private List<String> scanFilters = null;
    /**
     * Substring keywords that a device name must contain to be reported. Null lets every name
     * through, while an empty list lets none through (see isNameAllowed).
     */
    private List<String> nameKeywords = null;
    /**
     * Devices reported during the current scan. Each startDiscovery call clears it, and both the
     * receiver and bleListener append to it.
     */
    private List<POSBleDevice> foundDevices = new ArrayList<POSBleDevice>();
    /**
     * Replaced on every getInstance call. onDeviceFound(1, d) reports a match and onDeviceFound(0,
     * null) the end of a scan. onDeviceLost carries 1 for a completed link, 0 for a failed link
     * and 2 for a lost one.
     */
    private BleDeviceCallback listener;
    /**
     * Advanced by nextSequence before every device request, stepping through the odd values 0x01,
     * 0x03 up to 0xff and back to 0x01. Only getBatteryStatus writes it into a frame.
     */
    private char sequence = (char) 0x01;//报文序列
    /**
     * Every command stores its outgoing frame here, and cancelOperation sends its cancel frame
     * from this field.
     */
    private byte[] lastPacket = null;
    private SocketConnection socketConnection;
    /**
     * Chooses the transport for connect, discovery, transceive and disconnect: BleClient when
     * true, SocketConnection with classic discovery when false. getInstance sets it to false
     * before the transport is created.
     */
    private boolean useBle = false;
    private BleClient bleClient;
    /**
     * Turns BleClient event actions into listener calls. Action 0 is a found device (filtered by
     * name), 5 a disconnect, 6 a completed link, 9 the end of a scan and 10 an error whose status
     * picks the report. Other actions are only logged. getInstance attaches it only on the BLE
     * path.
     */
    BleEventListener bleListener = new BleEventListener() {
        @Override
        public void onEvent(POSBle POSBle) {
            POSCharUtils.showLogD("POSBlueManager", " POSBleListener onComplete  POSBle.getMsg()");
            if (POSBle != null) {
                POSCharUtils.showLogD("POSBlueManager", "POSBle.getMsg() >>>>> " + POSBle.getMsg());
                switch (POSBle.getAction()) {
                    case 0://发现设备
                        POSCharUtils.showLogD("POSBlueManager", " AddOk");
                        // For action 0, getBiz carries the POSBleDevice. A null device is ignored
                        // and not added to foundDevices.
                        POSBleDevice device = (POSBleDevice) POSBle.getBiz();
                        if (device != null) {
                            String deivceName = device.getDeviceName();
                            if (isNameAllowed(deivceName)) {
                                foundDevices.add(device);
                                listener.onDeviceFound(1, device);
                            }
                        }
                        break;
                    case 1:
                        POSCharUtils.showLogD("POSBlueManager", " ConnectOk");
                        break;
                    case 2://读取数据成功
                        POSCharUtils.showLogD("POSBlueManager", " 读取数据成功 ");
                        POSCharUtils.showLogD("POSBlueManager", " ReadOk get the hexString is >>>>> " + POSBle.getMsg());
                        break;
                    case 3://写入数据成功
                        POSCharUtils.showLogD("POSBlueManager", " 写入数据成功 ");
                        break;
                    case 5://断开设备连接
                        POSCharUtils.showLogD("POSBlueManager", " 断开蓝牙连接 ");
                        // A disconnect is reported only if a device had been linked. Otherwise
                        // connected stays as it is and no callback fires.
                        if (connectedDevice != null) {
                            connected = false;
                            listener.onDeviceLost(2, connectedDevice);
                        }
                        break;
                    case 6://初始化成功
                        POSCharUtils.showLogD("POSBlueManager", " 初始化成功 ");
                        // Action 6 carries the linked device. It becomes connectedDevice and is
                        // reported through onDeviceLost with code 1, the same code the socket path
                        // uses for a successful connect.
                        connected = true;
                        connectedDevice = (POSBleDevice) POSBle.getBiz();
                        listener.onDeviceLost(1, connectedDevice);
                        break;
                    case 7://读取设备距离
                        POSCharUtils.showLogD("POSBlueManager", "读取距离成功");
                        break;
                    case 8:
                        POSCharUtils.showLogD("POSBlueManager", "成功启动蓝牙service");
                        break;
                    case 9://停止扫描
                        POSCharUtils.showLogD("POSBlueManager", "回调函数中的。。。停止扫描");
                        // Reports only while scanning is set, and clears it. A later action 9 with
                        // no scan running therefore adds no second onDeviceFound(0, null).
                        if(scanning) {
                            scanning = false;
                            listener.onDeviceFound(0, null);
                        }
                        break;
                    case 10://错误回调
                        // For action 10, getStatus holds the error code and getBiz the device
                        // address as a String, which is only logged. 103 maps to a lost link (2);
                        // 104, 102 and 105 map to a failure (0). 124 reports onDeviceFound(0,
                        // null) without clearing scanning, and other codes change nothing.
                        int errorCode = POSBle.getStatus();
                        String deviceAddress = (String) POSBle.getBiz();
                        POSCharUtils.showLogD("POSBlueManager", "errorCode::"+errorCode + ">>>errorMsg::" + POSBle.getMsg() + ">>>deviceAddress::" + deviceAddress);

                        switch (errorCode) {
                            case 103:
                                connected = false;
                                listener.onDeviceLost(2, connectedDevice);
                                break;
                            case 104:
                                connected = false;
                                listener.onDeviceLost(0, connectedDevice);
                                break;
                            case 102:
                            case 105:
                                listener.onDeviceLost(0, connectedDevice);
                                connected = false;
                                break;
                            case 124://ERROR_BIND_SERVICES 蓝牙服务错误
                                POSCharUtils.showLogD("POSBlueManager", "ERROR_BIND_SERVICES");
                                connected = false;
                                listener.onDeviceFound(0, null);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Set while the connect thread runs. A second connect call made meanwhile returns at once
     * without starting another thread.
     */
    private boolean linking = false;
    /**
     * Written by the connect thread and read on the receiver's thread, hence volatile. The
     * pairing-request branch confirms pairing only for a device whose address matches it, ignoring
     * case. It is null outside a connect attempt.
     */
    private volatile String linkingAddress = null;
    private int bufferSize = 256;
    private int retryTimes = 1;
    private int pendingCount = 0;
    private int errorCount = 0;
    private int lastStatus = 0;
    private int lastErrorCode = 0;
    private Map<String,String> tagCache = new HashMap<String,String>();
    /**
     * Last device reported as linked. It is kept after a disconnect so that loss reports can name
     * it, but getConnectedDevice hides it once connected is false.
     */
    private POSBleDevice connectedDevice;
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    public static PosBlueManager instance;
    /**
     * Context that bluetoothReceiver is registered on, also passed to SocketConnection.connect.
     * unregisterReceiver removes the receiver from whatever context this holds at that moment.
     */
    private static Context appContext;

    /**
     * Every call replaces appContext and the listener, so the most recent caller receives all
     * callbacks. The receiver is re-registered each time so that it is bound to the current
     * context; it comes off the old context before that is replaced.
     */
    public static PosBlueManager getInstance(Context context, BleDeviceCallback BleDeviceCallback) {
        if(instance != null && instance.registered)
            instance.unregisterReceiver();
        appContext = context;
        if (instance == null) {
            POSCharUtils.showLogD("POSBlueManager", "blueManager is null...");
            // new PosBlueManager() runs the field initializers, including new Handler() for
            // delayHandler, which binds to the calling thread's Looper. The first getInstance call
            // must therefore come from a thread that has a Looper, such as the main thread.
            instance = new PosBlueManager();
            POSCharUtils.showLogD("POSBlueManager", "ble is " + instance.useBle);
            // useBle is set to false here, so the branch below builds a SocketConnection and no
            // BleClient, and the receiver path further down is the one taken.
            instance.useBle = false;
            if (instance.useBle) {
                instance.bleClient = new BleClient(context);
            } else {
                instance.socketConnection = new SocketConnection();
            }
        }
        if(instance.useBle){
            instance.bleClient.setListener(instance.bleListener);
        } else {
            instance.registered = true;
            instance.registerReceiver();
        }
        instance.listener = BleDeviceCallback;
        return instance;
    }


    /**
     * TLV报文结构构建
     *
     * @param tag   数据类型标签，使用唯一标识
     * @param value 要发送的数据类型
     * @return 返回报文结构的字符串
     */
    private String encodeTlv(String tag, String value) {
        StringBuilder sb = new StringBuilder();
        // An empty value, as Global.isEmpty judges it, yields the tag with a zero length byte and
        // no value; tag 01 gives "0100".
        if (Global.isEmpty(value)) {
            sb.append(tag);
            sb.append("00");
            return sb.toString();
        }
        // len counts hex characters, so the encoded length is len / 2 bytes. The value must hold
        // an even number of hex digits, because the whole TLV string later goes through
        // hexString2ByteArray.
        int len = value.length();
        if (len <= 254) {// 254以内，长度的第一个字节表示长度，
            sb.append(tag);
            // Short form with one length byte. A 12-digit amount under tag 04 gets a length byte
            // of 6, followed by the 12 digits.
            sb.append(POSCharUtils.showResult16Str(POSCharUtils.StringToByteArray("" + (char) (len / 2 + 0))));
        } else {
            // The 81 form has a marker byte and then one length byte, for values of 128 to 255
            // bytes. A len of 255 falls in neither this range nor the short form, so it takes the
            // 82 form.
            if (256 <= len && len <= 510) {// 256-510，长度的第一个字节表示81,第二个字节表示长度
                sb.append(tag);
                sb.append("81");
                sb.append(POSCharUtils.showResult16Str(POSCharUtils.StringToByteArray("" + (char) (len / 2))));
            } else {// 长度的第一个字节表示82,第二、三个字节表示长度
                // The 82 form writes len / 2 as four hex digits, padded on the left. For len 600,
                // len / 2 = 300 = 0x12c, and the loop adds one zero to give "012c". For len 255,
                // 127 = 0x7f becomes "07f" and then "007f" before the loop stops.
                String strNum = Integer.toHexString(len / 2);
                // 循环条件每次按补零后的长度重新计算
                for (int i = 0; i <= 4 - strNum.length(); i++) {
                    strNum = "0" + strNum;
                }
                sb.append(tag);
                sb.append("82");
                sb.append(strNum);
            }
        }
        sb.append(value);
        return sb.toString();
    }


    /**
     * 将tlv结构数据，解析为HashMap
     *
     * @param templist      解析结果信息
     * @param isTextreverse 值的解析方式：0-按字节转字符串，1-按字符转字符串，其它-保留十六进制字符串
     * @return 以Map返回解析的信息
     */
    private Map<String, String> toResultMap(ArrayList<ReaderState> templist, int isTextreverse) {
        String T;
        int L;
        String V;
        // A null list yields null rather than an empty map.
        if (templist == null) return null;
        Map<String, String> alllist = new HashMap<String, String>();
        for (int i = 0; i < templist.size(); i++) {
            ReaderState pbocState = templist.get(i);
            // The ReaderState getters are read as follows: getMode is the tag length in bytes,
            // getStatus the first tag byte, getFlag the second, and getName the value as hex.
            int tLen = pbocState.getMode();
            int status = pbocState.getStatus();
            int function = pbocState.getFlag();
            L = pbocState.getLength();
            if (isTextreverse == 0) {
                V = new String(POSCharUtils.hexString2ByteArray(pbocState.getName()));
            } else if (isTextreverse == 1) {
                V = new String(POSCharUtils.ByteToCharArray(POSCharUtils.hexString2ByteArray(pbocState.getName())));
            } else {
                V = pbocState.getName();
            }
            POSCharUtils.showLogD("POSBlueManager", "tLen::" + tLen + ">>>T::" + Integer.toHexString(status) + ">>>T2::" + Integer.toHexString(function) + ">>>L::" + L + ">>>V::" + V);
            // The map key is the hex of the tag bytes. A two-byte tag with status 0x9F and flag
            // 0x26 keys as 9F26, and a one-byte tag keys as two hex digits, with letter case as
            // showResult16Str renders it. A repeated tag overwrites the earlier entry.
            if (tLen == 2) {
                T = POSCharUtils.showResult16Str(POSCharUtils.StringToByteArray("" + (char) status + (char) function));
                alllist.put(T, V);
            } else if (tLen == 1) {
                T = POSCharUtils.showResult16Str(POSCharUtils.StringToByteArray("" + (char) status));
                alllist.put(T, V);
            } else {
                // 暂不支持3字节TLV解析
                continue;
            }
        }
        return alllist;
    }


    /**
     * Judges a reply that sendAndReceive has already unwrapped. True means resultMap now holds the
     * final answer under "0000" and the caller returns it; false means the caller must test the
     * status bytes itself. Null gives "0001" and the raw two-byte "07" reply gives "0002". A
     * command id in bytes 3-4 other than mainId/subId gives "0006". Status "07", "06" and "09"
     * give "0002", "0003" and "0005".
     */
    private boolean checkResponse(Map<String, String> resultMap, byte[] rcvalue, char mainId, char subId) {
        String errorCode;
        String value;
        if (rcvalue == null) {
            errorCode = "0001";//设备连接错误
            resultMap.put("0000", errorCode);
            return true;
        }
        if (rcvalue.length == 2 && rcvalue[0] == '0' && rcvalue[1] == '7') {
            errorCode = "0002";//设备连接断开
            resultMap.put("0000", errorCode);
            return true;
        }
        // A reply of five bytes or fewer, or one whose first byte is not 0x02, returns false and
        // leaves resultMap untouched. The caller's own test then decides, so a long reply with
        // status "00" still succeeds whatever its first byte is.
        if (rcvalue.length <= 5 || POSCharUtils.byte2char(rcvalue[0]) != (char) 0x02) {
            return false;
        }
        byte byte1 = rcvalue[1];//状态码高位0x30
        byte byte2 = rcvalue[2];//状态码低位0x30
        byte byte3 = rcvalue[3];//commID
        byte byte4 = rcvalue[4];//

        POSCharUtils.showLogD("POSBlueManager", "id::" + POSCharUtils.showResult16Str(new byte[]{byte3, byte4}));
        // The id is checked before the status, so a reply for another command is reported as
        // "0006" whatever its status bytes say.
        if (POSCharUtils.byte2char(byte3) != mainId || POSCharUtils.byte2char(byte4) != subId) {
            errorCode = "0006";//返回的id不匹配
            resultMap.put("0000", errorCode);
            return true;
        }

        // Status "00" goes to the final return false, so the caller parses the TLV payload. Any
        // status not listed also returns false and ends as "0001" in the caller.
        if (byte1 == '0' && byte2 == '7') {
            errorCode = "0000";
            value = "0002";
        } else if (byte1 == '0' && byte2 == '6') {
            errorCode = "0000";
            value = "0003";
        } else if (byte1 == '0' && byte2 == '9') {
            errorCode = "0000";
            value = "0005";
        } else {
            return false;
        }
        resultMap.put(errorCode, value);
        return true;
    }

    /**
     * Pass/fail check for commands with no payload to read. It returns true only when the reply
     * has at least 6 bytes, bytes 3-4 equal mainId and subId, and bytes 1-2 are the characters
     * '0','0'. It does not look at byte 0, and every failure, including null and the raw "07"
     * reply, comes back as false.
     */
    private boolean verifyResponse(byte[] rcvalue, char mainId, char subId) {

        if (rcvalue == null) {
            return false;
        }
        if (rcvalue.length < 6) {
            return false;
        }
        byte byte1 = rcvalue[3];//commID
        byte byte2 = rcvalue[4];//
        POSCharUtils.showLogD("POSBlueManager", "id::" + POSCharUtils.showResult16Str(new byte[]{byte1, byte2}));
        if (POSCharUtils.byte2char(byte1) != mainId || POSCharUtils.byte2char(byte2) != subId) {
            return false;
        }
        byte1 = rcvalue[1];//状态码高位0x30
        byte2 = rcvalue[2];//状态码低位0x30
        POSCharUtils.showLogD("POSBlueManager", "id::" + POSCharUtils.showResult16Str(new byte[]{byte1, byte2}));
        if (POSCharUtils.byte2char(byte1) == '0' && POSCharUtils.byte2char(byte2) == '0') {
            return true;
        }
        return false;
    }

    /**
     * Drops byte 0, the two status bytes and the two command-id bytes, so praseTLVStr sees only
     * the TLV data. Callers use it only after checking length > 5, so the result has at least one
     * byte.
     */
    private byte[] stripHeader(byte[] data) {
        byte[] result = new byte[data.length - 5];
        System.arraycopy(data, 5, result, 0, result.length);
        return result;
    }

    /**
     * Case-sensitive substring test against nameKeywords, true at the first keyword found. With
     * keywords ["Pay"], the name "MyPay01" passes and "mypay01" does not.
     */
    private boolean isNameAllowed(String nameStr) {
        boolean result = false;
        if (nameKeywords == null) return true;
        for (int i = 0; i < nameKeywords.size(); i++) {
            String keyword = nameKeywords.get(i);
            if (nameStr.indexOf(keyword) != -1) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 解析报文数据，校验并解密后返回数据域内容
     */
    private byte[] unpackResponse(byte[] dataBytes) {

        if (dataBytes == null) return null;

        try {

            // Frame layout read here: byte 0 is not examined, bytes 1-2 give the data length high
            // byte first, and the encrypted data starts at byte 3. Two more bytes follow the data
            // inside the span checked below.
            byte b1 = dataBytes[1];//数据域长度高位
            byte b2 = dataBytes[2];//数据域长度低位
            POSCharUtils.showLogD("POSBlueManager", "lenH::" + (int) POSCharUtils.byte2char(b1) + ">>>lenL::" + (int) POSCharUtils.byte2char(b2));
            // Worked example: bytes 0x00 and 0x28 give 0 * 256 + 40 = 40 data bytes, so tempBuf
            // takes 44 bytes starting at index 1.
            int dataLen = POSCharUtils.byte2char(b1) * 256 + POSCharUtils.byte2char(b2);//数据域长度
            POSCharUtils.showLogD("POSBlueManager", "dataLen::" + dataLen);
            byte[] tempBuf = new byte[4 + dataLen];
            System.arraycopy(dataBytes, 1, tempBuf, 0, tempBuf.length);
            String str = new String(POSCharUtils.ByteToCharArray(tempBuf));
            // checkOutStr_XOR checks the span from the length bytes through the two trailing
            // bytes, and a failed check yields null. A frame shorter than 5 + dataLen bytes makes
            // arraycopy throw, which also ends in null through the catch.
            boolean checkResult = POSCharUtils.checkOutStr_XOR(str);
            if (!checkResult) {
                POSCharUtils.showLogD("POSBlueManager", "LRC 校验失败...");
                return null;
            }
            byte[] dataBuf = new byte[dataLen];
            System.arraycopy(dataBytes, 3, dataBuf, 0, dataLen);
            // The data field is decrypted by DesCipher under PosPackageBuilder.dataKey. A null
            // result or an exception ends in null.
            byte[] decryptData = DesCipher.decrypt(POSCharUtils.hexString2ByteArray(PosPackageBuilder.dataKey), dataBuf);
            POSCharUtils.showLogI("POSBlueManager", "decryptData:" + POSCharUtils.showResult16Str(decryptData));
            if (decryptData == null) {
                POSCharUtils.showLogD("POSBlueManager", "data数据解密失败");
                return null;
            }
            //加密前8个字节，结果的前4个字节须与第9-12个字节一致
            byte[] randomKey = Global.subByte(decryptData, 0, 8);
            String encryptKey = POSCharUtils.showResult16Str(DesCipher.encrypt(POSCharUtils.hexString2ByteArray(PosPackageBuilder.randomKeyWrapKey), randomKey));
            String checkValue = POSCharUtils.showResult16Str(Global.subByte(decryptData, 8, 4));
            if (encryptKey == null || encryptKey.length() < 8) {
                POSCharUtils.showLogD("POSBlueManager", "随机数加密失败");
                return null;
            }
            if (!encryptKey.substring(0, 8).equals(checkValue)) {
                POSCharUtils.showLogD("POSBlueManager", "checkValue校验失败");
                return null;
            }

            // The 12 leading check bytes are dropped. What remains is what the command methods
            // receive as rcvalue and index from byte 0.
            byte[] resultBuf = Global.subByte(decryptData, 12, decryptData.length - 12);
            return resultBuf;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isLinking() {
        return this.linking;
    }


    /**
     * 取消命令
     *
     * @return 是否发送成功
     */
    public boolean cancelOperation() {
        if (!connected) {
            return false;
        }
        nextSequence();
        // The frame goes out with send, not transceive, so no reply is read. The method returns
        // true once the frame is handed to socketConnection.
        lastPacket = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x83, (char) 0x07, null, (char) 0x03);

        socketConnection.send(lastPacket, 5);

        return true;
    }

    /**
     * 断开设备
     *
     * @return 是否断开成功
     */
    public boolean disconnectDevice() {
        POSCharUtils.showLogD("BlueManager", "disconnectDevice...");
        if (!useBle) {
            // connected is cleared before the transport call, so commands stop at once even if
            // disconnect fails, and no listener call is made here. On the BLE path, a null
            // connectedDevice passes null to BleClient.disconnect.
            connected = false;
            return socketConnection.disconnect();
        } else {
            connected = false;
            if (connectedDevice == null) {
                bleClient.disconnect(null);
            } else {
                bleClient.disconnect(connectedDevice.getAddress());
            }
            return true;
        }
    }

    /**
     * Sends a frame and returns the unwrapped reply. It returns null when transceive gets nothing
     * or unpackResponse rejects the frame, the raw two-byte '0','7' reply untouched, and otherwise
     * the plain payload from unpackResponse. A timeout of 0 or less, which most commands pass,
     * becomes POSConstant.TOTime. The calling thread blocks until transceive returns.
     */
    private byte[] sendAndReceive(byte[] sendBytes, int timeout) {
        if (timeout <= 0) {
            timeout = POSConstant.TOTime;
        }
        byte[] revBytes;
        if (sendBytes != null) {
            POSCharUtils.showLogD("POSBlueManager", "sendBytes::" + POSCharUtils.showResult16Str(sendBytes));
        } else {
            POSCharUtils.showLogE("POSBlueManager", "sendBytes is null...");
        }
        if (!useBle) {
            revBytes = socketConnection.transceive(sendBytes, timeout);
        } else {
            revBytes = bleClient.transceive(sendBytes, timeout);
        }
        if (revBytes == null) {
            return null;
        }

        // The '0','7' pair is passed on before unpacking because it is not a framed reply.
        // checkResponse turns it into "0002" and verifyResponse into false.
        if (revBytes.length == 2 && revBytes[0] == '0' && revBytes[1] == '7') {
            return revBytes;
        }
        POSCharUtils.showLogD("POSBlueManager", "revBytes::" + POSCharUtils.showResult16Str(revBytes));
        byte[] verifyReVBytes = unpackResponse(revBytes);
        POSCharUtils.showLogD("POSBlueManager", "verifyReVBytes>>>revBytes::" + POSCharUtils.showResult16Str(verifyReVBytes));
        return verifyReVBytes;
    }

    /**
     * 搜索是否连接成功
     *
     * @return 是否连接成功
     */
    public boolean isConnected() {
        return connected;
    }

    public POSBleDevice getConnectedDevice() {
        if (connected) {
            return connectedDevice;
        } else {
            return null;
        }
    }

    public void setNameFilter(List<String> filters) {
        this.nameKeywords = filters;
    }

    /**
     * 设备连接
     *
     * @param deviceAddress 设备地址
     * @param duration      连接超时时间
     */
    public void connect(String deviceAddress, long duration) {
        POSCharUtils.showLogD("POSBlueManager", "link begin" + deviceAddress);
        // A running scan is stopped first. On the classic path this blocks the calling thread for
        // one second inside stopDiscovery.
        if (scanning)
            this.stopDiscovery();
        // connected is cleared even when the call then returns because another attempt is already
        // in progress.
        connected = false;
        if (linking) {
            return;
        }
        linking = true;
        linkingAddress = deviceAddress;
        final String addStr = deviceAddress;
        final long timeout = duration;
        POSCharUtils.showLogD("POSBlueManager", "开始连接>>>addStr::" + addStr);
        // The attempt runs on a new thread, so connect returns at once. The outcome reaches
        // listener on that thread, not on the caller's.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (!useBle) {
                        // Up to three attempts are made, with a 2000 ms pause after each one that
                        // fails, and each attempt gets the full duration. A device that never
                        // answers holds the thread for about three times duration plus six
                        // seconds.
                        for (int i = 0; i <= 2; i++) {
                            socketConnection.connect(addStr, appContext, timeout);
                            if (socketConnection.isConnected()) {
                                break;
                            } else {
                                SystemClock.sleep(2000);
                            }
                        }
                        if (socketConnection.isConnected()) {
                            POSCharUtils.showLogD("POSBlueManager", "连接" + addStr + "成功");
                            connected = true;
                            connectedDevice = socketConnection.getConnectedDevice();
                            // Success is reported as onDeviceLost(1, device). Failure is reported
                            // as onDeviceLost(0, connectedDevice), where connectedDevice may still
                            // be the previous device or null.
                            listener.onDeviceLost(1, connectedDevice);
                        } else {
                            connected = false;
                            POSCharUtils.showLogD("POSBlueManager", "连接" + addStr + "失败");
                            listener.onDeviceLost(0, connectedDevice);
                        }
                    } else {
                        // On the BLE path only the connect request is made here. The result
                        // arrives later as bleListener action 6 or 10.
                        bleClient.connect(addStr);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // finally clears the linking state even after an exception, so a later connect
                    // can start. From this point, pairing requests are no longer confirmed
                    // automatically.
                    linkingAddress = null;
                    linking = false;
                }
            }
        });
        t.start();
    }

    /**
     * 扫描设备
     *
     * @param duration 扫描持续时间
     */
    public void startDiscovery(long duration) {
        // Registers the receiver again if unregisterReceiver has run since getInstance.
        if (!registered) {
            registered = true;
            instance.registerReceiver();
        }
        // More than 30 bonded devices triggers removal of every bond before the scan starts.
        if (this.bluetoothAdapter.getBondedDevices().size() > 30) {
            unbindAllDevices();
        }
        // The list is cleared even when the call then returns because a scan is already running.
        if (foundDevices != null) {
            this.foundDevices.clear();
        }
        // Durations under 5000 ms are raised to 5000, so startDiscovery(0) scans for five seconds.
        if (duration < 5000) duration = 5000;
        if (scanning) {
            POSCharUtils.showLogD("POSBlueManager", "isDiscovering");
            return;
        }
        // Drops a pending stop timer from an earlier scan so that it cannot end this one early.
        this.delayHandler.removeMessages(1);

        scanning = true;

        if (useBle) {
            POSCharUtils.showLogD("POSBlueManager", "正在搜索>>>蓝牙版本:4.0");
            bleClient.startScan(scanFilters, duration);
        } else {
            POSCharUtils.showLogD("POSBlueManager", "正在搜索>>>蓝牙版本:3.0");
            this.bluetoothAdapter.startDiscovery();
            // Classic discovery has no end callback here. Message 1, sent after duration, makes
            // delayHandler call stopDiscovery, which reports the end.
            delayHandler.sendEmptyMessageDelayed(1, duration);
        }
    }

    /**
     * Passes each bonded device to BluetoothBondHelper.removeBond and returns how many bonded
     * devices there were before the attempts, not how many were removed. Any exception, including
     * one from getBondedDevices, gives 0.
     */
    public int unbindAllDevices() {
        try {
            Set<BluetoothDevice> bondedDevices = this.bluetoothAdapter.getBondedDevices();
            if (bondedDevices.size() > 0) {
                for (BluetoothDevice device : bondedDevices) {
                    BluetoothBondHelper.removeBond(device.getClass(), device);
                }
            }
            POSCharUtils.showLog("POSBlueManager", "绑定设备的个数：" + bondedDevices.size());
            return bondedDevices.size();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Tracks whether bluetoothReceiver is registered on appContext, so unregisterReceiver
     * unregisters only once and startDiscovery can register again.
     */
    private boolean registered;
    /**
     * Handles the classic Bluetooth broadcasts: found devices, adapter power changes, pairing
     * requests and link drops. Bond-state and scan-mode changes are only logged. The other actions
     * in the filter match no branch and have no effect.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        // Reused across broadcasts; each branch that reads it sets it first.
        private BluetoothDevice remoteDevice;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                remoteDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                POSCharUtils.showLogD("POSBlueManager", "onDeviceDiscovered...");
                // A device with no name is given its address with the colons removed.
                // isNameAllowed therefore never gets null here, and the keyword filter is applied
                // to that address text.
                String name = remoteDevice.getName();
                if(name == null) {
                    POSCharUtils.showLogE("POSBlueManager", "设备名称为空...地址::" + remoteDevice.getAddress());
                    name = remoteDevice.getAddress().replace(":","");
                }
                POSCharUtils.showLogD("POSBlueManager", "获得设备名称::" + name);
                POSBleDevice bleDevice = new POSBleDevice(name, remoteDevice.getAddress(), "");
                String deivceName = bleDevice.getDeviceName();
                if (isNameAllowed(deivceName)) {
                    foundDevices.add(bleDevice);
                    listener.onDeviceFound(1, bleDevice);
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                POSCharUtils.showLogD("POSBlueManager", "ACTION_BOND_STATE_CHANGED。。。");

            } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                POSCharUtils.showLogD("POSBlueManager", "ACTION_SCAN_MODE_CHANGED");
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // EXTRA_STATE defaults to 0 when absent, which matches no adapter state. Only
                // STATE_OFF while a device is known is reported, as loss code 2.
                int bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                POSCharUtils.showLogD("POSBlueManager", "ACTION_STATE_CHANGED>>>bleState::" + bleState);
                remoteDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                POSCharUtils.showLogD("POSBlueManager", "蓝牙打开/关闭:");
                if (connectedDevice != null) {
                    // Nothing is reported unless a device had been connected.
                    if (bleState == BluetoothAdapter.STATE_OFF) {//蓝牙已经关闭
                        connected = false;
                        listener.onDeviceLost(2, connectedDevice);
                    }
                }

            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                POSCharUtils.showLogD("POSBlueManager", "PAIRING_REQUEST...");
                try {
                    BluetoothDevice btDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // linkingAddress is read once, so the null check and the comparison use the
                    // same value even if the connect thread clears it meanwhile.
                    String targetAddress = linkingAddress;
                    if (btDevice != null && targetAddress != null
                            && targetAddress.equalsIgnoreCase(btDevice.getAddress())) {
                        // setPairingConfirmation is called on API 19 and above. Below that, the
                        // broadcast is still aborted without a confirmation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            btDevice.setPairingConfirmation(true);
                        }
                        // abortBroadcast keeps lower-priority receivers from getting this ordered
                        // broadcast. The SYSTEM_HIGH_PRIORITY set in registerReceiver puts this
                        // receiver ahead of them.
                        abortBroadcast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))       //蓝牙连接断开
            {
                remoteDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                POSCharUtils.showLogD("POSBlueManager", "蓝牙连接断开:" + remoteDevice.getAddress().substring(0, 2));
                if (connectedDevice != null) {
                    // Only a drop of the device held in connectedDevice is reported, compared by
                    // exact address string. Drops of other devices are ignored.
                    if (connectedDevice.getAddress().equals(remoteDevice.getAddress())) {//蓝牙已经断开
                        connected = false;
                        listener.onDeviceLost(2, connectedDevice);
                    }
                }
            }
        }
    };

    /**
     * Registers bluetoothReceiver on appContext for ten actions at SYSTEM_HIGH_PRIORITY. That
     * priority places it ahead of normal receivers for ordered broadcasts such as the pairing
     * request.
     */
    private void registerReceiver() {
        POSCharUtils.showLogD("POSBlueManager", "regisitBluetoothReceiver...");
        registered = true;
        IntentFilter btFilter = new IntentFilter();
        btFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        btFilter.addAction(BluetoothDevice.ACTION_FOUND);
        btFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        btFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        btFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        btFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        btFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        btFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        btFilter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
        btFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        btFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        appContext.registerReceiver(bluetoothReceiver, btFilter);
    }

    /**
     * This must run before appContext is replaced, because the receiver is removed from whatever
     * context appContext holds at the time. registered ends false either way.
     */
    private void unregisterReceiver() {
        POSCharUtils.showLogD("POSBlueManager", "unRegistReceive...isRegist::" + registered);
        if (registered) {
            appContext.unregisterReceiver(bluetoothReceiver);
        }
        registered = false;
    }

    /**
     * Ends a scan and always reports onDeviceFound(0, null), even when no scan was running. The
     * classic path sleeps 1000 ms on the calling thread after cancelDiscovery; when delayHandler
     * makes the call, that thread is the handler's own.
     */
    public void stopDiscovery() {
        POSCharUtils.showLogD("POSBlueManager", "stopDiscovery...");
        if (scanning) {
            if (useBle) {
                bleClient.stopScan();
            } else {
                this.bluetoothAdapter.cancelDiscovery();
                SystemClock.sleep(1000);
                POSCharUtils.showLogD("BlueManager", "bluetoothAdapter.is Discovering..." + bluetoothAdapter.isDiscovering());
            }
            scanning = false;
        } else {
            POSCharUtils.showLogD("BlueManager", "bluetoothAdapter.is not Discovering...");
        }
        listener.onDeviceFound(0, null);
    }

    /**
     * Bound to the Looper of the thread that built the instance. Message 1 is the scan timer
     * posted by startDiscovery and removed at the start of the next scan, and it stops the scan
     * only if one is still running when it fires.
     */
    Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                POSCharUtils.showLogD("POSBlueManager", "receive delay msg");
                if (scanning) {
                    stopDiscovery();
                }
            }
        }
    };

    /**
     * Steps by 2 from 0x01: 0x01, 0x03 and so on up to 0xfd and 0xff, then back to 0x01 on the
     * next call. The value stays odd and within one byte, and it lands exactly on 0xff only
     * because it starts odd.
     */
    private void nextSequence() {
        if (sequence == 0xff) {
            sequence = 0x01;
        } else {
            sequence += 0x02;
        }
    }

    /**
     * 获取pin block
     *
     * @param mode 密文模式
     * @param type 交易类型
     * @param amount 交易金额
     * @param timeout 超时时间
     *
     * @return pin密文
     */
    public Map<String, String> getPinBlock(int mode, int type, String amount, int timeout) {
        POSCharUtils.showLogD("POSBlueManager", "getPinBlock...");
        Map<String, String> resultMap = new HashMap<String, String>();
        if (!connected) {
            resultMap.put("0000", "0004");//设备未连接
            return resultMap;
        }
        nextSequence();
        // Only mode 1 sets the tag 02 flag to 1; any other mode sends 0.
        int checkCardNo = 0x00;
        if (mode == 1) {
            checkCardNo = 0x01;
        }
        int noAmount = 0x00;
        // Only type 2 sends a real amount. Every other type sets tag 03 to 1 and sends twelve
        // zeros as the amount.
        if (type != 2) {
            noAmount = 0x01;
        }
        String amountStr = "";
        if (noAmount == 1) {
            amountStr = "000000000000";
        } else {
            amountStr = POSCharUtils.dealMoneyStr(amount);
        }

        StringBuilder sb = new StringBuilder();
        // timeout is sent as the char value of tag 01 and is also the transceive wait below, so
        // the device and the phone use the same number. Tags 02 and 03 are built the same way from
        // their flags.
        sb.append(encodeTlv("01", POSCharUtils.showResult16Str(POSCharUtils.StringToByteArray("" + (char) timeout))));//tag:01 超时时间
        sb.append(encodeTlv("02", POSCharUtils.showResult16Str(POSCharUtils.StringToByteArray("" + (char) checkCardNo))));//tag:02 密文模式
        sb.append(encodeTlv("03", POSCharUtils.showResult16Str(POSCharUtils.StringToByteArray("" + (char) noAmount))));//tag:03
        sb.append(encodeTlv("04", amountStr));//tag:04 金额
        byte[] dataPart = POSCharUtils.hexString2ByteArray(sb.toString());
        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x82, (char) 0x03, dataPart, (char) 0x03);//读取PIN密文命令
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, timeout);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        // checkResponse settles null, disconnect, wrong-id and listed-status replies, so past this
        // point rcvalue is not null.
        boolean check = checkResponse(resultMap, rcvalue, (char) 0x82, (char) 0x03);
        if (check) return resultMap;

        byte STATUS_CODE_1 = 0x30;
        byte STATUS_CODE_2 = 0x30;

        if (rcvalue.length > 5
                && rcvalue[1] == STATUS_CODE_1
                && rcvalue[2] == STATUS_CODE_2) {
            resultMap.put("0000", "0000");
            // The payload after the five header bytes is parsed. Its values stay hex (mode 2),
            // keyed by tag, and sit beside the "0000" status entry. A payload that fails to parse
            // turns the status back to "0001".
            ArrayList<ReaderState> readerStateList = POSCharUtils.praseTLVStr(this.stripHeader(rcvalue));
            if (readerStateList == null) {
                resultMap.put("0000", "0001");
                return resultMap;
            }
            Map<String, String> tmpMap = toResultMap(readerStateList, 2);
            if (tmpMap == null) {
                resultMap.put("0000", "0001");
                return resultMap;
            }
            resultMap.putAll(tmpMap);
            return resultMap;
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }
    /**
     * AES加密
     *
     * @param aesType		加密算法
     * @param aesPaddingType	填充算法
     * @param key 加密密鑰
     * @param msgEncode 要加密的訊號
     * @return 结果集
     */
    public Map<String, String> aesEncrypt(int aesType, int aesPaddingType, String key, String msgEncode) {
        POSCharUtils.showLogD("POSBlueManager", "AESEncrypt...");
        Map<String, String> resultMap = new HashMap<String, String>();
        if (!connected) {
            resultMap.put("0000", "0004");//设备未连接
            return resultMap;
        }
        nextSequence();

        StringBuilder sb = new StringBuilder();
        /* 加解密标志 */
        sb.append(encodeTlv("01", "00"));
        // Tag 02 is 01 only for aesType 1; every other aesType sends 00.
        if(aesType == 1) {
            sb.append(encodeTlv("02", "01"));
        } else {
            sb.append(encodeTlv("02", "00"));
        }
        /* 填充模式 */
        String padding = "00";
        // Padding types 0, 1 and 2 map to the same two-digit code; any other number falls back to
        // 00.
        switch(aesPaddingType) {
            case 0: padding = "00";break;
            case 1: padding = "01";	break;
            case 2: padding = "02";break;
            default:break;
        }
        sb.append(encodeTlv("03", padding));
        /* 加密密鑰 */
        if(aesType == 0) {
            // For aesType 0 the key argument is ignored, and a fixed 32-hex-digit value fills tag
            // 04.
            sb.append(encodeTlv("04", "00000000000000000000000000000000"));
        } else {
            sb.append(encodeTlv("04", key));
        }
        // msgEncode is sent as hex without change. Its length in hex digits picks the TLV length
        // form: 64 digits give a one-byte length of 32, and 300 digits give the 81 form with 150.
        sb.append(encodeTlv("05", msgEncode));
        byte[] dataPart = POSCharUtils.hexString2ByteArray(sb.toString());
        // Encryption and decryption share command 0x82/0x05. Only the tag 01 value tells them
        // apart: 00 here and 01 in aesDecrypt.
        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x82, (char) 0x05, dataPart, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        boolean check = checkResponse(resultMap, rcvalue, (char) 0x82, (char) 0x05);
        if (check) return resultMap;

        byte STATUS_CODE_1 = 0x30;
        byte STATUS_CODE_2 = 0x30;

        if (rcvalue.length > 5
                && rcvalue[1] == STATUS_CODE_1
                && rcvalue[2] == STATUS_CODE_2) {
            resultMap.put("0000", "0000");
            ArrayList<ReaderState> readerStateList = POSCharUtils.praseTLVStr(this.stripHeader(rcvalue));
            resultMap.putAll(toResultMap(readerStateList, 2));
            return resultMap;
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }
    /**
     * AES解密
     *
     * @param aesType		加密算法
     * @param aesPaddingType	填充算法
     * @param key 加密密鑰
     * @param msgEncode 要解密的訊號
     * @return 结果集
     */
    public Map<String, String> aesDecrypt(int aesType, int aesPaddingType, String key, String msgEncode) {
        POSCharUtils.showLogD("POSBlueManager", "AESDecrypt...");
        Map<String, String> resultMap = new HashMap<String, String>();
        if (!connected) {
            resultMap.put("0000", "0004");//设备未连接
            return resultMap;
        }
        nextSequence();
        StringBuilder sb = new StringBuilder();
        /* 加解密标志 */
        sb.append(encodeTlv("01", "01"));
        // Tag 01 value 01 marks decryption. The aesType and padding mapping, the key rule for
        // aesType 0, the command id and the default timeout are the same as in aesEncrypt.
        if(aesType == 1) {
            sb.append(encodeTlv("02", "01"));
        } else {
            sb.append(encodeTlv("02", "00"));
        }
        /* 填充模式 */
        String padding = "00";
        switch(aesPaddingType) {
            case 0: padding = "00";break;
            case 1: padding = "01";	break;
            case 2: padding = "02";break;
            default:break;
        }
        sb.append(encodeTlv("03", padding));
        /* 加密密鑰 */
        if(aesType == 0) {
            // As in aesEncrypt, aesType 0 replaces the key argument with a fixed value.
            sb.append(encodeTlv("04", "00000000000000000000000000000000"));
        } else {
            sb.append(encodeTlv("04", key));
        }
        sb.append(encodeTlv("05", msgEncode));
        byte[] dataPart = POSCharUtils.hexString2ByteArray(sb.toString());
        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x82, (char) 0x05, dataPart, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        boolean check = checkResponse(resultMap, rcvalue, (char) 0x82, (char) 0x05);
        if (check) return resultMap;

        byte STATUS_CODE_1 = 0x30;
        byte STATUS_CODE_2 = 0x30;

        if (rcvalue.length > 5
                && rcvalue[1] == STATUS_CODE_1
                && rcvalue[2] == STATUS_CODE_2) {
            resultMap.put("0000", "0000");
            ArrayList<ReaderState> readerStateList = POSCharUtils.praseTLVStr(this.stripHeader(rcvalue));
            resultMap.putAll(toResultMap(readerStateList, 2));
            return resultMap;
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }
    /**
     * 计算MAC
     *
     * @return Map返回结果集
     */
    public Map<String, String> calcMac(int keyIndex, byte[] data, boolean isMasterKey) {
        POSCharUtils.showLogD("POSBlueManager", "calcMac...");
        Map<String, String> resultMap = new HashMap<String, String>();
        if (!connected) {
            resultMap.put("0000", "0004");//设备未连接
            return resultMap;
        }
        // data is sent as hex in tag 01. isMasterKey sets tag 02 to 0x00 when true and 0x01 when
        // false.
        String dataStr = POSCharUtils.showResult16Str(data);
        nextSequence();
        StringBuilder sb = new StringBuilder();
        sb.append(encodeTlv("01", dataStr));
        if (isMasterKey) {
            sb.append(encodeTlv("02", POSCharUtils.showResult16Str(POSCharUtils.StringToByteArray("" + (char) 0x00))));
        } else {
            sb.append(encodeTlv("02", POSCharUtils.showResult16Str(POSCharUtils.StringToByteArray("" + (char) 0x01))));
        }

        byte[] dataPart = POSCharUtils.hexString2ByteArray(sb.toString());
        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x82, (char) 0x02, dataPart, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        boolean check = checkResponse(resultMap, rcvalue, (char) 0x82, (char) 0x02);
        if (check) return resultMap;

        byte STATUS_CODE_1 = 0x30;
        byte STATUS_CODE_2 = 0x30;

        if (rcvalue.length > 5
                && rcvalue[1] == STATUS_CODE_1
                && rcvalue[2] == STATUS_CODE_2) {
            resultMap.put("0000", "0000");
            ArrayList<ReaderState> readerStateList = POSCharUtils.praseTLVStr(this.stripHeader(rcvalue));
            resultMap.putAll(toResultMap(readerStateList, 2));
            return resultMap;
        } else if (rcvalue.length > 5 && rcvalue[1] == '0' && rcvalue[2] == '7') {
            // Reached only when checkResponse returned false. For status '0','7' that happens when
            // byte 0 is not 0x02, and this branch then gives the same "0002".
            resultMap.put("0000", "0002");//设备连接断开
            return resultMap;
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }

    /**
     * 初始化磁条卡
     *
     * @param amount   交易金额
     * @param cardType 刷卡类型
     * @param timeout  超时时间
     * @param mode     校验模式
     * @return Map返回结果集
     */
    public Map<String, String> startCardSwipe(String amount, char cardType, int timeout, int mode) {
        // Uses command id 0x81/0x00 for the request and expects it back in the reply.
        return startCardSwipe(amount, cardType, timeout, mode, (char) 0x81, (char) 0x00);
    }

    /**
     * Sends a card-read request with the card type, timeout, amount, the phone's date-time and a
     * check flag, then waits timeout + 10 for the reply. CMD1 and CMD2 set the command id sent and
     * the id the reply must carry. Values in the returned map are decoded from hex to characters
     * (mode 1).
     */
    public Map<String, String> startCardSwipe(String amount, char cardType, int timeout, int mode, char CMD1, char CMD2) {
        POSCharUtils.showLogD("POSBlueManager", "startCSwipe...");
        Map<String, String> resultMap = new HashMap<String, String>();
        if (!connected) {
            resultMap.put("0000", "0004");//设备未连接
            return resultMap;
        }
        nextSequence();
        StringBuilder sb = new StringBuilder();
        // cardType is printed as a decimal number and fitted to two digits: (char) 3 gives "03",
        // and (char) 123 gives "23".
        String cardTypeStr = Integer.toString(cardType);
        int cardTypeLen = cardTypeStr.length();
        if (cardTypeLen == 1) {
            cardTypeStr = "0" + cardTypeStr;
        } else if (cardTypeLen > 2) {
            cardTypeStr = cardTypeStr.substring(cardTypeLen - 2);
        }

        sb.append(encodeTlv("01", cardTypeStr));

        // timeout is printed in hex and fitted to two digits: 60 gives "3c", and 300 (0x12c) keeps
        // only "2c".
        String timeoutStr = Integer.toHexString(timeout);
        int timeoutLen = timeoutStr.length();
        if (timeoutLen == 1) {
            timeoutStr = "0" + timeoutStr;
        } else if (timeoutLen > 2) {
            timeoutStr = timeoutStr.substring(timeoutLen - 2);
        }
        sb.append(encodeTlv("02", timeoutStr));// 超时时间

        String amountStr = POSCharUtils.dealMoneyStr(amount);
        sb.append(encodeTlv("03", amountStr)); // 6,交易金额
        sb.append(encodeTlv("04", dateTimeFormat.format(new Date())));// 当前时间
        String mCardCheck = "01";
        // Only mode 0x02 sends check flag 00; any other mode sends 01.
        if (mode == 0x02) {
            mCardCheck = "00";
        }
        sb.append(encodeTlv("05", mCardCheck));

        byte[] dataPart = POSCharUtils.hexString2ByteArray(sb.toString());

        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, CMD1, CMD2, dataPart, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        // The transceive wait is timeout + 10 in the same unit, longer than the timeout sent to
        // the device in tag 02.
        byte[] rcvalue = sendAndReceive(requestBytes, timeout + 10);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        boolean check = checkResponse(resultMap, rcvalue, CMD1, CMD2);
        if (check) return resultMap;

        byte STATUS_CODE_1 = 0x30;
        byte STATUS_CODE_2 = 0x30;

        if (rcvalue.length > 5
                && rcvalue[1] == STATUS_CODE_1
                && rcvalue[2] == STATUS_CODE_2) {
            resultMap.put("0000", "0000");
            ArrayList<ReaderState> readerStateList = POSCharUtils.praseTLVStr(this.stripHeader(rcvalue));
            // A payload that cannot be parsed still returns status "0000", with no tag entries.
            if (readerStateList == null) return resultMap;

            Map<String, String> tmpMap = toResultMap(readerStateList, 1);
            if (tmpMap == null) return resultMap;

            resultMap.putAll(tmpMap);
            return resultMap;
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }


    /**
     * Sends timeout as the char value of tag 01 and data as hex in tag 02, with command 0x82/0x04.
     * The transceive wait is the POSConstant.TOTime default, not timeout. The reply's tag values
     * come back as hex beside status "0000".
     */
    public Map<String, String> getPinBlockFromData(byte[] data, int timeout) {
        POSCharUtils.showLogD("POSBlueManager", "getPinBlock...");
        Map<String, String> resultMap = new HashMap<String, String>();
        if (!connected) {
            resultMap.put("0000", "0004");//设备未连接
            return resultMap;
        }
        nextSequence();

        StringBuilder sb = new StringBuilder();
        sb.append(encodeTlv("01", POSCharUtils.showResult16Str(POSCharUtils.StringToByteArray("" + (char) timeout))));
        sb.append(encodeTlv("02", POSCharUtils.showResult16Str(data)));
        byte[] dataPart = POSCharUtils.hexString2ByteArray(sb.toString());
        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x82, (char) 0x04, dataPart, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        boolean check = checkResponse(resultMap, rcvalue, (char) 0x82, (char) 0x04);
        if (check) return resultMap;

        byte STATUS_CODE_1 = 0x30;
        byte STATUS_CODE_2 = 0x30;

        if (rcvalue.length > 5 && rcvalue[1] == STATUS_CODE_1
                && rcvalue[2] == STATUS_CODE_2) {
            resultMap.put("0000", "0000");
            ArrayList<ReaderState> readerStateList = POSCharUtils.praseTLVStr(this.stripHeader(rcvalue));
            resultMap.putAll(toResultMap(readerStateList, 2));
            return resultMap;
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }

    /**
     * Sends terminalId, startFlag and midFlag as TLVs 01-03 with command 0x82/0x01 and returns
     * verifyResponse's result. The three strings must already be hex, since the built TLV string
     * goes through hexString2ByteArray.
     */
    public boolean sendBlockData(int count, String terminalId, String startFlag, String midFlag, byte[] dataBuf) {
        if (!connected) {
            return false;
        }
        nextSequence();

        StringBuilder sb = new StringBuilder();
        sb.append(encodeTlv("01", terminalId));
        sb.append(encodeTlv("02", startFlag));
        sb.append(encodeTlv("03", midFlag));

        byte[] dataPart = POSCharUtils.hexString2ByteArray(sb.toString());
        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x82, (char) 0x01, dataPart, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));
        return verifyResponse(rcvalue, (char) 0x82, (char) 0x01);
    }


    /**
     * 写入密钥
     *
     * @param transKeyVal 密钥
     * @param keyWithKcv 密钥的检查值
     * @return 是否成功
     */
    public boolean loadKey(int keyType, byte[] transKeyVal, byte[] keyWithKcv) {
        if (!connected) {
            return false;
        }
        // A null key returns false before sequence is advanced, so no sequence value is used up.
        if (transKeyVal == null) {
            return false;
        }
        nextSequence();
        StringBuilder sb = new StringBuilder();

        // Tag 01 holds the key bytes as hex and tag 02 holds keyType as a char value. The reply
        // only needs status "00" and id 0x82/0x00.
        sb.append(encodeTlv("01", POSCharUtils.showResult16Str(transKeyVal)));// 密钥密文
        sb.append(encodeTlv("02", POSCharUtils.showResult16Str(POSCharUtils.StringToByteArray("" + (char) keyType))));// 密钥类型

        byte[] dataPart = POSCharUtils.hexString2ByteArray(sb.toString());
        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x82, (char) 0x00, dataPart, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        return verifyResponse(rcvalue, (char) 0x82, (char) 0x00);
    }


    /**
     * 写入字符串数据
     *
     * @param merchantData 要写入的数据
     * @return 是否成功
     */
    public boolean writeStringData(String merchantData) {
        if (!connected) {
            return false;
        }

        nextSequence();
        StringBuilder sb = new StringBuilder();
        // merchantData is turned into bytes by StringToByteArray and then into hex for tag 01.
        // More than 127 bytes moves encodeTlv to its 81 length form.
        sb.append(encodeTlv("01", POSCharUtils.showResult16Str(POSCharUtils.StringToByteArray(merchantData))));

        byte[] dataPart = POSCharUtils.hexString2ByteArray(sb.toString());

        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x83, (char) 0x08, dataPart, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));
        return verifyResponse(rcvalue, (char) 0x83, (char) 0x08);
    }

    /**
     * 发起一个PBOC标准交易
     *
     * @param mTransflag    交易标志
     * @param mTransAmount  交易金额
     * @return 返回交易结果集
     */

    public Map<String, String> pbocStandTrans(int mTransflag, String mTransAmount) {
        POSCharUtils.showLogD("POSBlueManager", "dealPBOCStandTrans...");
        Map<String, String> resultMap = new HashMap<String, String>();
        if (!connected) {
            resultMap.put("0000", "0004");//设备未连接
            return resultMap;
        }

        // Both strings are always non-empty formatter output, so tags 9A and 9F21 are sent on
        // every call.
        String currDate = dateFormat.format(new Date());
        String currTime = timeFormat.format(new Date());
        String amount = "";
        String tlvStr = "";
        String transflag = "";
        String tlvFlag = "01";
        String TLV_ID = tlvTagList;
        String dealpos = "06";
        String traceFlag = "00";
        String pinLenFlag = "01";


        // Flag 4 sends type 31 with a zero amount; 2 sends type 00 and 3 sends type 20, both with
        // the given amount. Any other flag leaves out 9F02, 9C and the DF35 tag list.
        if (mTransflag == 0x04) {
            transflag = "31";
            amount = "000000000000";
        } else if (mTransflag == 0x02) {
            amount = POSCharUtils.dealMoneyStr(mTransAmount);
            transflag = "00";
        } else if (mTransflag == 0x03) {
            amount = POSCharUtils.dealMoneyStr(mTransAmount);
            transflag = "20";
        } else {
            amount = "";
            transflag = "";
            TLV_ID = "";
        }

        if (currDate != null && !"".equals(currDate)) {
            tlvStr = encodeTlv("9A", currDate);// 日期
        }

        if (currTime != null && !"".equals(currTime)) {
            tlvStr = tlvStr + encodeTlv("9F21", currTime);// 时间
        }
        if (amount != null && !"".equals(amount)) {
            tlvStr = tlvStr + encodeTlv("9F02", amount);// 交易金额
        }

        // 9F03 and the DF7C and DF70-DF73 tags carry fixed values on every call.
        tlvStr = tlvStr + encodeTlv("9F03", "000000000000");// 第二金额
        if (!"".equals(transflag)) { //交易类型
            tlvStr = tlvStr + encodeTlv("9C", transflag);
        }

        tlvStr = tlvStr + encodeTlv("DF7C", tlvFlag);
        tlvStr = tlvStr + encodeTlv("DF70", traceFlag);
        tlvStr = tlvStr + encodeTlv("DF71", dealpos);
        tlvStr = tlvStr + encodeTlv("DF72", pinLenFlag);
        tlvStr = tlvStr + encodeTlv("DF73", "00");

        if (!"".equals(TLV_ID)) {//TLV LIST
            tlvStr = tlvStr + encodeTlv("DF35", TLV_ID);// tlv list
        }

        POSCharUtils.showLogD("POSBlueManager", "tlvStr::" + tlvStr);
        StringBuilder sb = new StringBuilder();
        // The whole inner TLV string is wrapped once more as tag 01. For flag 4 the inner string
        // is 180 hex digits (9A 10, 9F21 12, 9F02 18, 9F03 18, 9C 6, five DF tags 40, DF35 76), so
        // tag 01 gets a one-byte length of 90.
        sb.append(encodeTlv("01", tlvStr));// TLV1

        byte[] dataPart = POSCharUtils.hexString2ByteArray(sb.toString());
        // The reply must carry id 0x81/0x02, which checkResponse checks below.
        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x81, (char) 0x02, dataPart, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        boolean check = checkResponse(resultMap, rcvalue, (char) 0x81, (char) 0x02);
        if (check) return resultMap;


        byte STATUS_CODE_1 = 0x30;
        byte STATUS_CODE_2 = 0x30;

        if (rcvalue.length > 5
                && rcvalue[1] == STATUS_CODE_1
                && rcvalue[2] == STATUS_CODE_2) {
            resultMap.put("0000", "0000");
            ArrayList<ReaderState> readerStateList = POSCharUtils.praseTLVStr(this.stripHeader(rcvalue));
            // A payload that cannot be parsed resets the status to "0001"; otherwise values stay
            // hex, keyed by tag.
            if (readerStateList == null) {
                resultMap.put("0000", "0001");
                return resultMap;
            }

            resultMap.putAll(toResultMap(readerStateList, 2));
            return resultMap;
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }

    /**
     * 发起一个PBOC复杂标准交易
     *
     * @param mTransflag    交易标志
     * @param mTransAmount  交易金额
     * @return 交易结果信息
     */
    public Map<String, String> pbocStandTransV2(int mTransflag, String mTransAmount) {
        // Builds the same inner TLV string as pbocStandTrans, with the same fixed DF values. It
        // differs only in sending command 0x81/0x04 and expecting that id back.
        POSCharUtils.showLogD("POSBlueManager", "dealPBOCStandTrans...");
        Map<String, String> resultMap = new HashMap<String, String>();
        if (!connected) {
            resultMap.put("0000", "0004");//设备未连接
            return resultMap;
        }

        String currDate = dateFormat.format(new Date());
        String currTime = timeFormat.format(new Date());
        String amount = "";
        String tlvStr = "";
        String transflag = "";
        String TLV_ID = tlvTagList;

        if (mTransflag == 0x04) {
            transflag = "31";
            amount = "000000000000";
        } else if (mTransflag == 0x02) {
            amount = POSCharUtils.dealMoneyStr(mTransAmount);
            transflag = "00";
        } else if (mTransflag == 0x03) {
            amount = POSCharUtils.dealMoneyStr(mTransAmount);
            transflag = "20";
        } else {
            amount = "";
            transflag = "";
            TLV_ID = "";
        }

        if (currDate != null && !"".equals(currDate)) {
            tlvStr = encodeTlv("9A", currDate);// 日期
        }

        if (currTime != null && !"".equals(currTime)) {
            tlvStr = tlvStr + encodeTlv("9F21", currTime);// 时间
        }
        if (amount != null && !"".equals(amount)) {
            tlvStr = tlvStr + encodeTlv("9F02", amount);// 交易金额
        }

        tlvStr = tlvStr + encodeTlv("9F03", "000000000000");// 第二金额
        if (!"".equals(transflag)) { //交易类型
            tlvStr = tlvStr + encodeTlv("9C", transflag);
        }

        String tlvFlag = "01";

        tlvStr = tlvStr + encodeTlv("DF7C", tlvFlag);
        tlvStr = tlvStr + encodeTlv("DF70", "00");
        tlvStr = tlvStr + encodeTlv("DF71", "06");
        tlvStr = tlvStr + encodeTlv("DF72", "01");
        tlvStr = tlvStr + encodeTlv("DF73", "00");
        if (!"".equals(TLV_ID)) {
            tlvStr = tlvStr + encodeTlv("DF35", TLV_ID);
        }


        POSCharUtils.showLogD("POSBlueManager", "tlvStr::" + tlvStr);
        StringBuilder sb = new StringBuilder();
        sb.append(encodeTlv("01", tlvStr));// TLV1
        byte[] dataPart = POSCharUtils.hexString2ByteArray(sb.toString());
        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x81, (char) 0x04, dataPart, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        boolean check = checkResponse(resultMap, rcvalue, (char) 0x81, (char) 0x04);
        if (check) return resultMap;

        byte STATUS_CODE_1 = 0x30;
        byte STATUS_CODE_2 = 0x30;

        if (rcvalue.length > 5
                && rcvalue[1] == STATUS_CODE_1
                && rcvalue[2] == STATUS_CODE_2) {
            resultMap.put("0000", "0000");
            ArrayList<ReaderState> readerStateList = POSCharUtils.praseTLVStr(this.stripHeader(rcvalue));
            if (readerStateList == null) {
                resultMap.put("0000", "0001");
                return resultMap;
            }

            resultMap.putAll(toResultMap(readerStateList, 2));
            return resultMap;
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }

    /**
     * 更新硬件
     *
     * @return 返回处理结果
     */
    public boolean updateHardware() {
        // Sends command 0x83/0x06 with no data field. It returns true only for a status "00" reply
        // carrying that id.
        POSCharUtils.showLogD("POSBlueManager", "updateHardware...");
        if (!connected) {
            return false;
        }
        nextSequence();

        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x83, (char) 0x06, null, (char) 0x03);
        lastPacket = requestBytes;
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        return verifyResponse(rcvalue, (char) 0x83, (char) 0x06);
    }

    /**
     * 删除初始化数据
     *
     * @return 返回处理信息
     */
    public boolean deleteInitData() {
        // Same exchange as updateHardware, with command 0x83/0x05.
        POSCharUtils.showLogD("POSBlueManager", "deleteInitData...");
        if (!connected) {
            return false;
        }
        nextSequence();

        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x83, (char) 0x05, null, (char) 0x03);
        lastPacket = requestBytes;
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + rcvalue);

        return verifyResponse(rcvalue, (char) 0x83, (char) 0x05);
    }

    /**
     * 获取设备信息,终端ID和厂商ID,密钥状态
     *
     * @return 返回数据结果
     */
    public Map<String, String> getDeviceInfo() {
        POSCharUtils.showLogD("POSBlueManager", "getDeviceInfo...");
        Map<String, String> resultMap = new HashMap<String, String>();
        if (!connected) {
            resultMap.put("0000", "0004");//设备未连接
            return resultMap;
        }
        nextSequence();

        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x83, (char) 0x02, null, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        boolean check = checkResponse(resultMap, rcvalue, (char) 0x83, (char) 0x02);
        if (check) return resultMap;

        byte STATUS_CODE_1 = 0x30;
        byte STATUS_CODE_2 = 0x30;

        if (rcvalue.length > 5
                && rcvalue[1] == STATUS_CODE_1
                && rcvalue[2] == STATUS_CODE_2) {
            resultMap.put("0000", "0000");
            ArrayList<ReaderState> readerStateList = POSCharUtils.praseTLVStr(this.stripHeader(rcvalue));
            // Values come back as hex (mode 2). Tags 01-04 are then rewritten as text, tag 06 is
            // turned into text and filtered, and other tags, 09 among them, stay hex.
            Map<String, String> resultMapTmp = toResultMap(readerStateList, 2);

            String termID = new String(POSCharUtils.ByteToCharArray(POSCharUtils.hexString2ByteArray(resultMapTmp.get("01"))));

            String manufacturer = new String(POSCharUtils.ByteToCharArray(POSCharUtils.hexString2ByteArray(resultMapTmp.get("02"))));
            String version = new String(POSCharUtils.ByteToCharArray(POSCharUtils.hexString2ByteArray(resultMapTmp.get("03"))));
            String SN = new String(POSCharUtils.ByteToCharArray(POSCharUtils.hexString2ByteArray(resultMapTmp.get("04"))));

            String keyStatus = new String(POSCharUtils.ByteToCharArray(POSCharUtils.hexString2ByteArray(resultMapTmp.get("06"))));
            String date = "0";
            // A missing or empty tag 09 leaves date at "0", which parses as 0 below.
            if (!Global.isEmpty(resultMapTmp.get("09"))) {
                date = new String(POSCharUtils.ByteToCharArray(POSCharUtils.hexString2ByteArray(resultMapTmp.get("09"))));
            }
            // Characters with code 0xff are dropped from the key status. Chars 0x31, 0x31, 0xff,
            // 0xff leave "11".
            int a = keyStatus.length();
            StringBuffer str = new StringBuffer();
            for (int i = 0; i < a; i++) {
                char temp = keyStatus.charAt(i);

                if (temp != 0xff) {
                    str.append("" + temp);
                }
            }
            resultMapTmp.put("01", termID);
            resultMapTmp.put("02", manufacturer);
            resultMapTmp.put("03", version);
            resultMapTmp.put("04", SN);
            // Double.parseDouble needs tag 09 to hold numeric text, because the value is compared
            // as a number below.
            POSCharUtils.showLogD("POSBlueManager", "" + Double.parseDouble(date));

            // For one manufacturer string with a tag 09 value below the constant, the first four
            // characters of the filtered key status are dropped. Every other device keeps the full
            // filtered string under tag 06.
            if ("MP100-03-V1.2".equals(manufacturer) && Double.parseDouble(date) < 20181118) {

                resultMapTmp.put("06", str.toString().substring(4, str.length()));
            } else {
                resultMapTmp.put("06", str.toString());
            }
            resultMap.putAll(resultMapTmp);
            return resultMap;
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }

    /**
     * 获取设备电量信息
     *
     * @return 返回设备电量结果
     */

    public Map<String, String> getBatteryStatus() {
        POSCharUtils.showLogD("POSBlueManager", "getBatteryStatus...");
        Map<String, String> resultMap = new HashMap<String, String>();
        if (!connected) {
            resultMap.put("0000", "0004");//设备未连接
            return resultMap;
        }
        nextSequence();

        // Unlike the other commands, this builds its frame with buildFrame, passing three header
        // characters, id 0x1d/0x10 and the current sequence. The reply is checked for that id, and
        // tag values come back as hex.
        byte[] requestBytes = PosPackageBuilder.buildFrame('L', 'K', '/', (char) 0x1d, (char) 0x10, sequence, null, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        boolean check = checkResponse(resultMap, rcvalue, (char) 0x1d, (char) 0x10);
        if (check) return resultMap;

        byte STATUS_CODE_1 = 0x30;
        byte STATUS_CODE_2 = 0x30;

        if (rcvalue.length > 5
                && rcvalue[1] == STATUS_CODE_1
                && rcvalue[2] == STATUS_CODE_2) {
            resultMap.put("0000", "0000");
            ArrayList<ReaderState> readerStateList = POSCharUtils.praseTLVStr(this.stripHeader(rcvalue));
            Map<String, String> resultMapTmp = toResultMap(readerStateList, 2);
            String BATTERY_VOLTAGE = resultMapTmp.get("01");
            resultMapTmp.put("01", BATTERY_VOLTAGE);
            resultMap.putAll(resultMapTmp);
            return resultMap;
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }

    /**
     * 籣測非接觸卡
     *
     * @return 结果集
     */
    public Map<String, String> getCardNumber() {
        POSCharUtils.showLogD("POSBlueManager", "getCardNumber...");
        Map<String, String> resultMap = new HashMap<String, String>();
        if (!connected) {
            resultMap.put("0000", "0004");//设备未连接
            return resultMap;
        }
        nextSequence();
        StringBuilder sb = new StringBuilder();
        // Tag 01 is the card search mode (06) and tag 02 a fixed value. Both are sent unchanged on
        // every call with command 0x81/0x01, and reply values come back as hex.
        sb.append(encodeTlv("01", "06"));//寻卡方式
        sb.append(encodeTlv("02", "00000000ffffff000000"));

        byte[] dataPart = POSCharUtils.hexString2ByteArray(sb.toString());
        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x81, (char) 0x01, dataPart, (char) 0x03);
        lastPacket = requestBytes;
        POSCharUtils.showLogD("POSBlueManager", "send::" + POSCharUtils.showResult16Str(requestBytes));
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        boolean check = checkResponse(resultMap, rcvalue, (char) 0x81, (char) 0x01);
        if (check) return resultMap;

        byte STATUS_CODE_1 = 0x30;
        byte STATUS_CODE_2 = 0x30;

        if (rcvalue.length > 5
                && rcvalue[1] == STATUS_CODE_1
                && rcvalue[2] == STATUS_CODE_2) {
            resultMap.put("0000", "0000");
            ArrayList<ReaderState> readerStateList = POSCharUtils.praseTLVStr(this.stripHeader(rcvalue));
            resultMap.putAll(toResultMap(readerStateList, 2));
            return resultMap;
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }

    public Map<String, String> getField59() {
        POSCharUtils.showLogD("POSBlueManager", "get59...");
        Map<String, String> resultMap = new HashMap<String, String>();
        if (!connected) {
            resultMap.put("0000", "0004");//设备未连接
            return resultMap;
        }
        nextSequence();

        // Sends command 0x82/0x06 with no data. Reply values are decoded to characters (mode 1),
        // and a payload that cannot be parsed gives "0001".
        byte[] requestBytes = PosPackageBuilder.buildSendPacket((char) 0x02, (char) 0x82, (char) 0x06, null, (char) 0x03);
        lastPacket = requestBytes;
        byte[] rcvalue = sendAndReceive(requestBytes, 0);
        POSCharUtils.showLogD("POSBlueManager", "receiveRes::" + POSCharUtils.showResult16Str(rcvalue));

        boolean check = checkResponse(resultMap, rcvalue, (char) 0x82, (char) 0x06);
        if (check) return resultMap;

        byte STATUS_CODE_1 = 0x30;
        byte STATUS_CODE_2 = 0x30;

        if (rcvalue.length > 5
                && rcvalue[1] == STATUS_CODE_1
                && rcvalue[2] == STATUS_CODE_2) {
            resultMap.put("0000", "0000");
            ArrayList<ReaderState> readerStateList = POSCharUtils.praseTLVStr(this.stripHeader(rcvalue));
            Map<String, String> resultMapTmp = toResultMap(readerStateList, 1);
            if (resultMapTmp == null) {
                resultMap.put("0000", "0001");
                return resultMap;
            }
            resultMap.putAll(resultMapTmp);
            return resultMap;
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }


}
