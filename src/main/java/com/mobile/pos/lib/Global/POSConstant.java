/*
 * Collects the library's shared values: encryption and MAC key strings, preference names, int
 * state codes for Bluetooth and command steps, framing and command bytes, APDU status bytes and
 * trade result strings. The only code that runs here is the static initialisers that build the two
 * key strings when the class loads. Byte-sized values are held in char, which is unsigned. Several
 * fields are public static but not final, so any caller may reassign them and every later reader
 * sees the new value.
 */
package com.mobile.pos.lib.Global;

public class POSConstant {

	/**
	 * Built when the class loads: POSCharUtils turns the hex literal into bytes, then chars, then
	 * a String. PIN_ENCKey below is built the same way. PosPackageBuilder.encryptPinBlock turns
	 * PIN_ENCKey back into bytes as the key for TripleDesCipher.encryptDesEde, which returns null
	 * unless that key is 16 or 24 bytes long. Reassigning either field changes the key that every
	 * later call uses.
	 */
	public static String REGION_55_ENCKey = new String(POSCharUtils
			.ByteToCharArray(POSCharUtils
					.hexString2ByteArray("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));
	//55域加密KEY

	//PIN加密KEY
	public static String PIN_ENCKey = new String(POSCharUtils
			.ByteToCharArray(POSCharUtils
					.hexString2ByteArray("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));

	//MAC加密KEY
	public static String MACKey = "12345678";

	/**
	 * Not final, so the host can be replaced at run time, and every reader shares the one value.
	 */
	public static String SERVER_IP = "192.168.2.115";
	// 收单应用的系统程序存取文件名与路径
	public static String SYSPREFERENCE = "com.dynamicode.p27";
	// 收单应用的系统程序存取签到时间
	public static String SYSPREFERENCE_TIME = "signtime";
	// 收单应用的系统程序存取签到下发MAC 密钥 PIN 密钥 等
	public static String SYSPREFERENCE_60_2 = "region_60_2";

	/**
	 * These codes, 1067 to 1071, sit apart from the 1001–1064 block but do not collide with it.
	 * Every int STATE_ value in the class is distinct, so a switch over them has no ambiguous
	 * case.
	 */
	public static final int STATE_PRESSCANCLE = 1071;// 密码界面点击取消
	public static final int STATE_DEAL_EMV_TRANSMIT_RESULT = 1070;// 清除EMV参数

	public static final int STATE_DETECTEDCARD = 1067;// 已检测到IC或磁卡
	public static final int STATE_OUTTIME = 1068;
	public static final int STATENEEDICCARD = 1069;
	/**
	 * Not final: it starts false and any code may set it, so it acts as process-wide state rather
	 * than a constant.
	 */
	public static boolean PosIsNotInit = false;
	/**
	 * char is unsigned, so 0xFF here is 255. A byte with the same bits is -1 as a Java byte and
	 * equals this value only after masking with 0xFF. The same holds for 0x81, 0x90, 0x93 and the
	 * other values above 0x7F.
	 */
	public static char PosInitStateFF = 0xFF; // 尚未下发硬件密钥，处于空状态
	public static char PosInitState00 = 0x00; // 存在硬件密钥ABCD，可以下载终端密钥
	public static char PosInitState01 = 0x01; // 终端主密钥mk已存在
	/**
	 * Mutable int that starts at 0 and is shared by every caller in the process.
	 */
	public static int MESSAGE_SSC = 0;
	/**
	 * TRADE_STATE_TAG and TRADE_VALUE_SUCCESS hold the same text, so comparing a value with
	 * equals() cannot tell which constant was meant. The result codes that follow run from 0000 to
	 * 0006 in declaration order.
	 */
	public static final String TRADE_STATE_TAG = "0000";
	public static final String TRADE_VALUE_SUCCESS = "0000";
	public static final String TRADE_VALUE_EXCEPTION_ERROR = "0001";
	public static final String TRADE_VALUE_EXCEPTION_OUTTIME = "0002";
	public static final String TRADE_VALUE_EXCEPTION_CARD = "0003";
	public static final String TRADE_VALUE_EXCEPTION_NOCONNECT = "0004";
	public static final String TRADE_VALUE_EXCEPTION_SWIPER_IC = "0005";
	public static final String TRADE_VALUE_EXCEPTION_CODE = "0006";
	/**
	 * 0x02 is the ASCII STX control code and pairs with OrderEndTAG, 0x03, the ASCII ETX code. 'L'
	 * is 0x4C and 'K' is 0x4B, matching the hex in their names.
	 */
	public static final char START_CHAR_1_02 = 0x02;// 应答起始字符
	public static final char START_CHAR_1_4C = 'L';// 签到/签退/状态请求应答起始字符
	public static final char START_CHAR_2_4B = 'K';// 交易请求起始字符
	public static final char APDU_SW1_93 = 0x93;// 数据格式或界面顺序错
	// 用于签到
	public static final char OrderId_1_1A = 0x1a;
	public static final char OrderId_1_1C = 0x1c;
	// 密钥下载（下载硬件密钥和主要密钥）
	public static final char OrderId_1_1D = 0x1d;
	// 密钥下载（查询状态，以确定是否下载过密钥）
	public static final char OrderId_1_1E = 0x1e;
	// 使用密钥时确认密钥存在
	public static final char OrderId_1_81 = 0x81;// 查询密钥交换状态
	public static final char OrderId_1_82 = 0x82;// 将用户数据输入到 POS
	public static final char OrderId_1_83 = 0x83;// 取用户数据
	public static final char OrderId_1_D1 = 0xd1;// 用于签到
	public static final char OrderId_1_F1 = 0xf1;// 签退

	/**
	 * Each OrderId_2_ name ends with its hex value; for example, OrderId_2_0F is 15 and
	 * OrderId_2_10 is 16.
	 */
	public static final char OrderId_2_02 = 0x02;
	public static final char OrderId_2_03 = 0x03;
	public static final char OrderId_2_04 = 0x04;
	public static final char OrderId_2_05 = 0x05;
	public static final char OrderId_2_06 = 0x06;
	public static final char OrderId_2_07 = 0x07;
	public static final char OrderId_2_08 = 0x08;
	public static final char OrderId_2_09 = 0x09;
	public static final char OrderId_2_0F = 0x0f;
	public static final char OrderId_2_10 = 0x10;

	/**
	 * Same value as OrderId_1_1A. The _1 and _2 groups reuse byte values, so a byte alone does not
	 * say which group it belongs to.
	 */
	public static final char OrderId_2_1A = 0x1a;

	public static final char OrderId_2_21 = 0x21;
	public static final char OrderId_2_22 = 0x22;
	public static final char OrderId_2_5A = 0x5a;
	public static final char OrderId_2_00 = 0x00;
	public static final char OrderId_2_01 = 0x01;
	public static final char OrderId_2_12 = 0x12;

	// 判断标志，表示应答的类型，该字节为压缩 BCD 码
	public static final char IndicatingBit_2F = 0x2f;
	public static final char IndicatingBit_4F = 0x4f;
	// 将取得的 ICC 卡号输入到数据缓冲区等待取用
	public static final char IndicatingBit_3F = 0x3f;

	/**
	 * 用于处理SW1,数据格式或界面顺序错
	 */
	public static final char APDU_SW1_67 = 'g';
	public static final char APDU_SW2_00 = 0x00;
	public static final char APDU_SW2_03 = 0x03;
	/**
	 * The SW1 letter literals equal the hex in their names: 'g' is 0x67, 'e' 0x65, 'c' 0x63, 'b'
	 * 0x62, 'n' 0x6E, 'm' 0x6D, 'j' 0x6A, 'i' 0x69 and 'o' 0x6F.
	 */
	public static final char APDU_SW1_65 = 'e';
	public static final char APDU_SW1_63 = 'c';
	public static final char APDU_SW1_62 = 'b';
	/**
	 * APDU_SW2_81 to _83 have the same char values as OrderId_1_81 to _83, so the compiler cannot
	 * catch one used where the other was meant.
	 */
	public static final char APDU_SW2_81 = 0x81;
	public static final char APDU_SW2_82 = 0x82;
	public static final char APDU_SW2_83 = 0x83;
	public static final char APDU_SW2_85 = 0x85;
	public static final char APDU_SW2_86 = 0x86;
	public static final char APDU_SW2_87 = 0x87;
	/**
	 * SW1 0x90 with SW2 0x00 is the ISO 7816 status word for normal completion.
	 */
	public static final char APDU_SW1_90 = 0x90;
	public static final char APDU_SW1_6E = 'n';
	public static final char APDU_SW1_6D = 'm';
	public static final char APDU_SW1_6A = 'j';
	public static final char APDU_SW1_69 = 'i';
	public static final char APDU_SW1_6F = 'o';
	public static final char APDU_SW1_94 = 0x94;
	/**
	 * PIN密文
	 */
	public final static char TAG_DEAL_PSW = 0x40;
	/**
	 * MAC密文
	 */
	public final static char TAG_DEAL_MAC = 0x80;

	// *******************************蓝牙消息处理**********************************************************//
	public static final int STATE_CONNECT_SUCCESS = 1001;
	/**
	 * Connection outcomes use 1001 to 1004; the codes for sending and receiving commands continue
	 * from 1005.
	 */
	public static final int STATE_CONNECT_FAIL = 1002;

	public static final int STATE_NO_CONNECTED = 1003;
	public static final int STATE_DISCONNECTED = 1004;
	public static final int STATE_SEND_ORDER = 1005;// 发送命令

	public static final int STATE_RECEIVE_MSG = 1006;// 接收命令

	/**
	 * From STATE_ENC_DATA (1007) through STATE_UPDATE_HARDWARE_RESULT (1062), each request code is
	 * odd and its _RESULT partner is the next even number; for example, STATE_CALCMAC_TRANSMIT
	 * 1049 pairs with 1050. Keeping that pattern means a new step takes two consecutive free
	 * codes.
	 */
	public static final int STATE_ENC_DATA = 1007;// 加解密数据1

	public static final int STATE_ENC_RESULT = 1008;// 加解密数据2
	// *******************************协议消息接收**********************************************************//
	public static final int STATE_DEC_DATA = 1009;// 加解密数据2
	public static final int STATE_DEC_RESULT = 1010;// 加解密数据2
	public static final int STATE_GET_DEVICEINFO = 1011;// 获得蓝牙设备基本信息 1
	public static final int STATE_GET_DEVICEINFO_RESULT = 1012;// 获得蓝牙设备基本信息2
	public static final int STATE_OPEN_DEVICE_ICORUP = 1013;// 打开设备IC 或 UP 1
	public static final int STATE_OPEN_DEVICE_ICORUP_RESULT = 1014;// 打开设备IC 或 UP 2
	public static final int STATE_OPEN_DEVICE_IC = 1015;// 打开设备IC 1
	public static final int STATE_OPEN_DEVICE_IC_RESULT = 1016;// 打开设备IC 2
	public static final int STATE_OPEN_DEVICE_UP = 1017;// 打开设备UP 1
	public static final int STATE_OPEN_DEVICE_UP_RESULT = 1018;// 打开设备UP 2
	public static final int STATE_GET_ICCARD_NUMBER = 1019;// 获取IC卡卡号 1
	public static final int STATE_GET_ICCARD_NUMBER_RESULT = 1020;// 获取IC卡卡号2
	public static final int STATE_GET_UPCARD_NUMBER = 1021;// 获取磁卡卡号1
	public static final int STATE_GET_UPCARD_NUMBER_RESULT = 1022;// 获取磁卡卡号2
	// *******************************消息处理流程**********************************************************//
	public static final int STATE_CANCLE_OPER = 1023;// 操作取消
	public static final int STATE_CANCLE_OPER_RESULT = 1024;
	public static final int STATE_DEAL_PBOC_TRANSMIT = 1025;
	public static final int STATE_DEAL_PBOC_TRANSMIT_RESULT = 1026;
	public static final int STATE_DEAL_PBOC_TWO_TRANSMIT = 1027;
	public static final int STATE_DEAL_PBOC_TWO_TRANSMIT_RESULT = 1028;
	public static final int STATE_DELETE_INITDATA_TRANSMIT = 1029;
	public static final int STATE_DELETE_INITDATA_TRANSMIT_RESULT = 1030;
	public static final int STATE_ENC_PINBLOCK_TRANSMIT = 1031;
	public static final int STATE_ENC_PINBLOCK_TRANSMIT_RESULT = 1032;
	public static final int STATE_PBOC_END_TRANSMIT = 1033;
	public static final int STATE_PBOC_END_TRANSMIT_RESULT = 1034;
	public static final int STATE_GET_REVERSAL_TRANSMIT = 1035;
	public static final int STATE_GET_REVERSAL_TRANSMIT_RESULT = 1036;
	public static final int STATE_DEL_REVERSAL_TRANSMIT = 1037;
	public static final int STATE_DEL_REVERSAL_TRANSMIT_RESULT = 1038;
	public static final int STATE_SET_TAC_TRANSMIT = 1039;
	public static final int STATE_SET_TAC_TRANSMIT_RESULT = 1040;
	public static final int STATE_SET_TRADEINFO_TRANSMIT = 1041;
	public static final int STATE_SET_TRADEINFO_TRANSMIT_RESULT = 1042;
	public static final int STATE_GET_PIN_STATE_TRANSMIT = 1043;
	public static final int STATE_GET_PIN_STATE_TRANSMIT_RESULT = 1044;
	public static final int STATE_LOAD_MAINKEY_TRANSMIT = 1045;
	public static final int STATE_LOAD_MAINKEY_TRANSMIT_RESULT = 1046;
	public static final int STATE_LOAD_WORKKEY_TRANSMIT = 1047;
	public static final int STATE_LOAD_WORKKEY_TRANSMIT_RESULT = 1048;
	public static final int STATE_CALCMAC_TRANSMIT = 1049;
	public static final int STATE_CALCMAC_TRANSMIT_RESULT = 1050;
	public static final int STATE_VERIFYMAC_TRANSMIT = 1051;
	public static final int STATE_VERIFYMAC_TRANSMIT_RESULT = 1052;
	public static final int STATE_WRITE_USERINFO = 1053;
	public static final int STATE_WRITE_USERINFO_RESULT = 1054;
	public static final int STATE_READ_USERINFO = 1055;
	public static final int STATE_READ_USERINFO_RESULT = 1056;
	public static final int STATE_GET_IC_CARDNUM = 1057;// 获取IC卡回车信息1
	public static final int STATE_GET_IC_CARDNUM_RESULT = 1058;// 获取IC卡回车信息2
	public static final int STATE_WRITE_DEVICEINFO = 1059;// 设置设备信息1
	public static final int STATE_WRITE_DEVICEINFO_RESULT = 1060;// 设置设备信息2
	public static final int STATE_UPDATE_HARDWARE = 1061;// 更新设备硬件信息
	public static final int STATE_UPDATE_HARDWARE_RESULT = 1062;// 更新设备硬件信息2
	public static final int STATE_SCAN_SUCCESS = 1063;// 读到二维码数据
	public static final int STATE_SCAN_OVER = 1064;// 数据读完

	public static final int PARTPAKAGELEN = 256;

	public static final char OrderEndTAG = 0x03;

	/**
	 * Mutable flags: isDebug starts true and isWriterLog starts false, and any code may change
	 * either at run time for the whole process.
	 */
	public static boolean isDebug = true;
	public static boolean isWriterLog = false;// 是否写入日志

	public static final int TOTime = 30;

	/**
	 * 运行扫码时，需要停止播放音乐的手机
	 */
	private static final String playNeedStop = ",ZTE N881E,CoolPad8020+,HUAWEI D2-2010,";
	/**
	 * SurfaceView（fun=0）的手机
	 */
	private static final String rValue0Str = ",GT-N7000,SCH-I699,GT-S5831i,HUAWEI G700-T00,HTC T329t,Lenovo K860i,ZTE N5,8720,Lenovo S898t,K-Touch U86,8150D,HTC 606w,GT-I9308,SCH-N719,SM-N9008V,";
	/**
	 * TextureView（fun=1）的手机
	 */
	private static final String rValue1Str = ",HUAWEI D2-2010,ZTE U950,HUAWEI A199,HUAWEI P6-U06,";

	/**
	 * Unlike SYSPREFERENCE, this preferences name is final, so it cannot be reassigned at run
	 * time.
	 */
	public final static String AUDIOSTATEPREFERENCES = "com.dynamicode.cswiperapi.audiopreferences";

}
