package com.mobile.pos.lib.inter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.mobile.pos.lib.Global.POSCharUtils;
import com.mobile.pos.lib.Global.POSConstant;
import com.mobile.pos.lib.Global.PosPackageBuilder;
import com.mobile.pos.lib.ble.PosBlueManager;
import com.mobile.pos.lib.Socket.POSBleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 外围设备控制器
 *
 */
public class POSCSwipeController {

    private static POSCSwipeController POSCSwipeController;
	private static final String TAG = "POSCSwipeController";

	public static final int ERROR_OK = 0;
	public static final int ERROR_READ_CARDNUMBER = 1002;
	public static final int ERROR_READ_TRACK1 = 1003;
	public static final int ERROR_READ_TRACK2 = 1004;
	public static final int ERROR_READ_TRACK3 = 1005;
	public static final int ERROR_SWIPER_IC = 1006;
	public static final int ERROR_TRANSMITING = 1007;
	public static final int ERROR_OPERATE_CARD = 1008;
	public static final int ERROR_PARAM = 1009;
	public static final int ERROR_NEED_SWIPER = 1010;
	public static final int ERROR_FAILED = 10001;
	public static final int ERROR_TRANS_REFUSE = 2000;
	public static final int ERROR_TRANS_SERVICE_NOTALLOW = 2001;
	public static final int ERROR_TRANS_EXCEPTION = 2002;
	public static final int ERROR_BLT_SERVICE_DONT_USE = 2003;



	//键值对，key
	public static final String MAP_KEY_CARDNUMBER = "cardNumber";
	public static final String MAP_KEY_TRACK1 = "track1";
	public static final String MAP_KEY_TRACK1LENGTH = "track1Length";
	public static final String MAP_KEY_TRACK2 = "track2";
	public static final String MAP_KEY_TRACK2LENGTH = "track2Length";
	public static final String MAP_KEY_TRACK3 = "track3";
	public static final String MAP_KEY_TRACK3LENGTH = "track3Length";
	public static final String MAP_KEY_EXPIRED = "expired";
	public static final String MAP_KEY_NEEDPIN = "needPin";
	public static final String MAP_KEY_ICDATA = "ICData";
	public static final String MAP_KEY_TERMINALSN = "terminalNum";
	public static final String MAP_KEY_KSN = "ksn";
	public static final String MAP_KEY_CRDSQN = "cardSN";
	public static final String MAP_KEY_CRADTYPE = "cradType";
	public static final String MAP_KEY_ICCARDFLAG = "iccardFlag";
	public static final String MAP_KEY_RANDOM = "random";
	public static final String MAP_KEY_BATTERY = "battery";
	public static final String MAP_KEY_IC59 = "TAG59";

	private final int BATTERYNORMAL = 1;
	private final int BATTERYLOW = 0;
	private final int BATTERYVLOW = -1;

	private Thread thread;
	private Context m_ctx = null;
	private POSSwipeListener m_swipeControllerListener = null;

	private PosBlueManager m_blueManager = null;
	private BluetoothAdapter m_bluetoothAdapter = null;

	private List<POSBleDevice> list = new ArrayList<POSBleDevice>();
	private Map<String, String> resMap = null;
	private Map<String, String> cardInfos = null;

	//交易是否在进行
	private boolean isTransfering = false;
	//交易类型
	private int m_transType = 0;
	//交易金额
	private String m_amount = "";
	//卡类型
	private char m_cardType = '\0';
	//卡号
	private String m_cardNumber = "";

	/**
	 * 判断返回代码，若出问题则执行相应回调
	 * @param code
	 * @return
	 */
	private boolean checkError(String code){
		//判断错误代码
		if ("0002".equals(code)){
			//超时
			mHandler.sendEmptyMessage(POSConstant.STATE_OUTTIME);
		}
		else if ("0003".equals(code)){
			//操作错误
			errorHandler.sendEmptyMessage(ERROR_OPERATE_CARD);
		}
		else if ("0005".equals(code)){
			//使用IC卡
			mHandler.sendEmptyMessage(POSConstant.STATENEEDICCARD);
		}
		else if ("0006".equals(code)){
			return false;
		}
		else if ("0000".equals(code)){
			//成功
			return true;
		}else if("0001".equals(code)){
			errorHandler.sendEmptyMessage(ERROR_FAILED);
		}
		return false;
	}

	//检查设备状态，不可用时返回true
	private boolean checkPOSStatus(){
		//判断蓝牙是否已经连接
		if (!isConnected()){
			//蓝牙未连接
			mHandler.sendEmptyMessage(POSConstant.STATE_NO_CONNECTED);
			return true;
		}
		else{
			if (isTransfering == true){
				errorHandler.sendEmptyMessage(ERROR_TRANSMITING);
				return true;
			}
		}
		return false;
	}

	//获取Mac加密数据
	private String dealMacTLV(Map<String, String> res){
		POSCharUtils.showLogD(TAG, "dealMacTLV...");
		String data = null;
		if(checkError(res.get("0000"))){
			data = res.get("01");
		}
		return data;
	}

	//打开读卡器
	private int dealOpenDevice(Map<String, String> res){
		POSCharUtils.showLogD(TAG, "dealOpenDevice...");
		if (resMap == null){
			POSCharUtils.showLogD(TAG, "dealOpenDevice...resMap is null");
			//传输错误
			errorHandler.sendEmptyMessage(ERROR_FAILED);
			return 0;
		}
		int flag = 0;
		if (checkError(res.get("0000"))){
			String cardmode = res.get("01");
			if(cardmode != null){
				if(cardmode.charAt(0)=='\u0002'){
					flag = 2;
				}else if(cardmode.charAt(0)=='\u0001'){
					flag = 1;
				}else if(cardmode.charAt(0)=='\u0003'){
					flag = 3;
				}else if(cardmode.charAt(0)=='\u0004'){
					//按下取消键
					mHandler.sendEmptyMessage(POSConstant.STATE_PRESSCANCLE);
					flag = 0;
					return flag;
				}
				mHandler.sendEmptyMessage(POSConstant.STATE_DETECTEDCARD);
			}

			String ksn = res.get("02");
			if(ksn != null){
				POSConstant.MACKey = ksn;
			}
		}
		return flag;
	}

	//处理PBOC交易数据
	private Map<String, String> dealPBOCTransTLV(Map<String, String> res){
		POSCharUtils.showLogD(TAG, "dealPBOCTransTLV...");
		Map<String, String> info2 = new HashMap<String, String>();
		if (checkError(res.get("0000"))){
			String field05 = res.get("05");
			if (field05 != null){
				info2.put(MAP_KEY_TRACK2, field05);
			}else{
				m_swipeControllerListener.onError(ERROR_READ_TRACK2);//读取二磁道失败
				return null;
			}
			String field06 = res.get("06");
			if(field06!=null){
				if("09".equals(field06)){

					String region_55_Str = res.get("01");
					POSCharUtils.showLogD(TAG, "region_55_Str::" +region_55_Str);
					info2.put(MAP_KEY_ICDATA, region_55_Str);
					info2.put(MAP_KEY_NEEDPIN, "01");//需要输入密码

				}else if("03".equals(field06)){

					String region_55_Str = res.get("01");
					POSCharUtils.showLogD(TAG, "region_55_Str::" +region_55_Str);
					info2.put(MAP_KEY_ICDATA, region_55_Str);
					info2.put(MAP_KEY_NEEDPIN, "00");//不要输入密码

				}else if("02".equals(field06)) {

					m_swipeControllerListener.onError(ERROR_TRANS_REFUSE);//交易拒绝

					return null;
				}else if("05".equals(field06)){

					m_swipeControllerListener.onError(ERROR_TRANS_SERVICE_NOTALLOW);//交易不被允许
					return null;
				}else{

					m_swipeControllerListener.onError(ERROR_TRANS_EXCEPTION);//交易异常
					return null;
				}
			}

			String field04 = res.get("04");
			if(field04!=null){
				m_cardNumber = field04.replaceAll("F","");
				if (m_cardNumber==null||"".equals(m_cardNumber)){
					m_swipeControllerListener.onError(ERROR_READ_CARDNUMBER);// 读取卡号失败
					return null;
				}else{
					info2.put(MAP_KEY_CARDNUMBER, m_cardNumber);
				}

			}

			String field02 = res.get("02");
			if(field02==null||"".equals(field02)){
				info2.put(MAP_KEY_CRDSQN,"00");
			}else{
				info2.put(MAP_KEY_CRDSQN, field02);
			}

			String field03 = res.get("03");
			if(field03==null||"".equals(field03)){
				info2.put(MAP_KEY_EXPIRED, "00");
			}else{
				if(field03.length()> 4){
					field03 = field03.substring(0, 4);
				}
				info2.put(MAP_KEY_EXPIRED, field03);
			}

			String field07 = res.get("07");
			if(field07==null||"".equals(field07)){
				info2.put(MAP_KEY_RANDOM,"");
			}else{
				info2.put(MAP_KEY_RANDOM, field07);
			}
			info2.put(MAP_KEY_IC59, res.get("TAG59"));
			return info2;
		}
		return null;
	}

	//处理PIN
	private String dealPinBlock(Map<String, String> res){
		POSCharUtils.showLogD(TAG, "dealPinBlock...");
		String pinBlock = null;
		if (checkError(res.get("0000"))){
			pinBlock = res.get("01");
		}
		return pinBlock;
	}

	//获取密码
	private void dealPinBlockForListener(Map<String, String> res){
		POSCharUtils.showLogD(TAG, "dealPinBlockForListener...");
		if (res == null){
			//传输错误
			m_swipeControllerListener.onError(ERROR_FAILED);
		}else{
			if (checkError(res.get("0000"))){
				String region_01_Str = res.get("01");
				if(region_01_Str != null){
					// 取消输入密码
					if(region_01_Str.equals("00")){
						m_swipeControllerListener.onPressCancelKey();
						return;
					}
					String region_02_Str = res.get("02");
					if(region_02_Str == null){
						//传输错误
						m_swipeControllerListener.onError(ERROR_FAILED);
					}else{
						String region_03_Str = res.get("03");
						if(region_03_Str == null){
							region_03_Str = "";
						}
						m_swipeControllerListener.onReturnPinBlock(region_02_Str,region_03_Str);
					}
				}
			}
		}
	}

	//处理磁条卡信息TLV
	private Map<String, String> getTrackInfoTLV(Map<String, String> res){
		Map<String, String> info = new HashMap<String, String>();
		POSCharUtils.showLogD(TAG, "getTrackInfoTLV...");
		if (checkError(res.get("0000"))){
			String field01 = res.get("01");
			if(field01 != null && !"00".equals(field01)){
				m_swipeControllerListener.onError(ERROR_READ_CARDNUMBER);
				return null;
			}
			String field04 = res.get("04");
			if(field04 != null){
				if(m_cardNumber == null){
					m_swipeControllerListener.onError(ERROR_READ_CARDNUMBER);
					return null;
				}
				info.put(MAP_KEY_RANDOM, field04);
			}
			String field05 = res.get("05");
			if(field05 != null){
				//长度超过20时为十六进制编码的卡号
				if(field05.length() > 20){
					field05 = new String(POSCharUtils.ByteToCharArray(POSCharUtils.hexString2ByteArray(field05)));
				}
				m_cardNumber = field05.replaceAll("F","");
				if(m_cardNumber == null || "".equals(m_cardNumber)){
					m_swipeControllerListener.onError(ERROR_READ_CARDNUMBER);
					return null;
				}
				info.put(MAP_KEY_CARDNUMBER, m_cardNumber);
			}
			String field06 = res.get("06");
			if(field06 != null){
				if(field06.length() > 4){
					field06 = field06.substring(0, 4);
				}
				info.put(MAP_KEY_EXPIRED, field06);
			}else{
				info.put(MAP_KEY_EXPIRED, "00");
			}
			String field08 = res.get("08");
			if(field08 != null && ("00".equals(field08) || "FF".equals(field08))){
				m_swipeControllerListener.onError(ERROR_READ_TRACK2);
				return null;
			}
			String field09 = res.get("09");
			if(field09 != null && !"00".equals(field09)){
				"FF".equals(field09);
			}
			String field0A = res.get("0A");
			if(field0A != null && field0A.length() > 0){
				info.put(MAP_KEY_TRACK2, field0A);
				info.put(MAP_KEY_TRACK2LENGTH, String.valueOf(field0A.length()));
			}
			String field0B = res.get("0B");
			if(field0B != null && field0B.length() > 0){
				info.put(MAP_KEY_TRACK3, field0B);
				info.put(MAP_KEY_TRACK3LENGTH, String.valueOf(field0B.length()));
			}
			info.put(MAP_KEY_NEEDPIN, "01");
			info.put(MAP_KEY_IC59, res.get("TAG59"));
			return info;
		}
		return null;
	}

	// 处理蓝牙扫描和连接相关的回调
	private BleDeviceCallback listener = new BleDeviceCallback() {
		@Override
		public void onDeviceFound(int state, POSBleDevice device) {
			POSCharUtils.showLogD(TAG, "state::" + state);
			//搜索到设备
			if (state == 1) {
				if(mHandler != null){
					Message msg=new Message();
					msg.what = POSConstant.STATE_SCAN_SUCCESS;
					msg.obj = device;
					mHandler.sendMessage(msg);
				}
			//扫描结束
			} else if(state == 0){
				if(mHandler != null){
					mHandler.sendEmptyMessage(POSConstant.STATE_SCAN_OVER);
				}
			}
		}

		@Override
		public void onDeviceLost(int state, POSBleDevice device) {
			POSCharUtils.showLogD(TAG, "state::" + state);
			if (state == 0) {
				//连接失败
				if (mHandler != null) {
					mHandler.sendEmptyMessage(POSConstant.STATE_CONNECT_FAIL);
				}
			} else if (state == 1) {
				//连接成功
				if (mHandler != null) {
					mHandler.sendEmptyMessage(POSConstant.STATE_CONNECT_SUCCESS);
				}
			} else {
				//连接断开
				if (mHandler != null) {
					mHandler.sendEmptyMessage(POSConstant.STATE_DISCONNECTED);
				}
			}
		}
	};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				//检测卡
				case POSConstant.STATE_DETECTEDCARD: {
					//执行用户实现的OnDetectedCard
					if(m_swipeControllerListener != null){
						m_swipeControllerListener.onDetectedCard();
					}
					break;
				}
				//刷卡成功
				case POSConstant.STATE_GET_UPCARD_NUMBER_RESULT: {
					isTransfering = false;
					cardInfos = getTrackInfoTLV(resMap);
					//处理信息TLV
					if (cardInfos == null){
						return;
					}
					m_cardType = '\u0001';
					cardInfos.put(MAP_KEY_CRADTYPE,"1");
					cardInfos.put(MAP_KEY_ICCARDFLAG,"1");
					//交易回调成功，返回信息
					if(m_swipeControllerListener == null){
						return;
					}
					m_swipeControllerListener.onReturnCardInfo(cardInfos);
					break;
				}

				//PBOC交易
				case POSConstant.STATE_DEAL_PBOC_TRANSMIT_RESULT: {
					isTransfering = false;
					cardInfos = dealPBOCTransTLV(resMap);
					//处理信息TLV
					if (cardInfos == null){
						return;
					}
					m_cardType = '\u0002';
					cardInfos.put(MAP_KEY_CRADTYPE,"0");
					cardInfos.put(MAP_KEY_ICCARDFLAG,"2");
					//交易回调成功，返回信息
					if(m_swipeControllerListener == null){
						return;
					}
					m_swipeControllerListener.onReturnCardInfo(cardInfos);
					break;
				}

				//标准交易
				case POSConstant.STATE_DEAL_EMV_TRANSMIT_RESULT: {
					isTransfering = false;
					cardInfos = dealPBOCTransTLV(resMap);
					//处理信息TLV
					if (cardInfos == null){
						return;
					}
					m_cardType = '\u0003';
					cardInfos.put(MAP_KEY_CRADTYPE,"0");
					cardInfos.put(MAP_KEY_ICCARDFLAG,"3");
					//交易回调成功，返回信息
					if(m_swipeControllerListener == null){
						return;
					}
					m_swipeControllerListener.onReturnCardInfo(cardInfos);
					break;
				}

				//交易超时
				case POSConstant.STATE_OUTTIME: {
					if(null!=m_swipeControllerListener){
						//执行超时回调
						m_swipeControllerListener.onTimeout();
					}
					break;
				}
				//需要插IC卡
				case POSConstant.STATENEEDICCARD: {
					//执行用户实现的onNeedInsertICCard
					if(m_swipeControllerListener != null){
						m_swipeControllerListener.onNeedInsertICCard();
					}
					break;
				}

				//连接成功
				case POSConstant.STATE_CONNECT_SUCCESS: {
					if(null!=m_swipeControllerListener){
						//执行连接成功回调
						m_swipeControllerListener.onConnected();
					}
					break;
				}
				//连接失败
				case POSConstant.STATE_CONNECT_FAIL: {
					isTransfering = false;
					if(null!=m_swipeControllerListener){
						//执行连接失败回调
						m_swipeControllerListener.onConnectedFailed();
					}
					break;
				}
				//断开连接
				case POSConstant.STATE_DISCONNECTED: {
					isTransfering = false;
					POSCharUtils.showLogD(TAG, "POSConstant.STATE_DISCONNECTED");
					if(null!=m_swipeControllerListener){
						//执行断开连接回调
						m_swipeControllerListener.onDisconnected();
					}
					break;
				}
				//搜索到新外设
				case POSConstant.STATE_SCAN_SUCCESS:
					POSCharUtils.showLogD(TAG, "POSConstant.STATE_SCAN_SUCCESS");
					if(m_swipeControllerListener != null){
						if(msg.obj != null && msg.obj instanceof POSBleDevice )
							//执行新设备搜素到时候回调
							m_swipeControllerListener.onListRefresh((POSBleDevice) msg.obj);
					}
					break;

				//等待外设连接
				case POSConstant.STATE_NO_CONNECTED: {
					isTransfering = false;
					if(null!=m_swipeControllerListener){
						//执行等待连接回调
						m_swipeControllerListener.onWaitingForDevice();
					}
					break;
				}

				//按下取消键
				case POSConstant.STATE_PRESSCANCLE: {
					if(null!=m_swipeControllerListener){
						//执行按取消键回调
						m_swipeControllerListener.onPressCancelKey();
					}
					break;
				}


				//扫描结束
				case POSConstant.STATE_SCAN_OVER:
					POSCharUtils.showLogD(TAG, "POSConstant.STATE_SCAN_OVER");
					if (m_swipeControllerListener != null) {
						m_swipeControllerListener.onScanStopped();
					}
					break;
				//密码获取成功
				case POSConstant.STATE_ENC_PINBLOCK_TRANSMIT_RESULT:
					isTransfering = false;
					//处理密码回调
					dealPinBlockForListener(resMap);
					break;
			}
		}
	};

	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//错误回调
			if(null!=m_swipeControllerListener){
				m_swipeControllerListener.onError(msg.what);
			}
		}
	};

	private boolean isCheck21 = false;

	/**
	 * 构造函数，创建外围设备操作类，注册相关Listener
	 * @param context 当前上下问对象
	 */
	public POSCSwipeController(Context context) {
		m_ctx = context;
		m_blueManager = PosBlueManager.getInstance(m_ctx,listener);
		m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * 连接指定蓝牙地址的设备
	 * @param address 蓝牙地址 00:11:22:33:44:55
	 * @param timeout 连接超时时间，单位秒
	 */
	public void connectDevice(String address,long timeout){
		POSCharUtils.showLogD(TAG, "enter connectDevice ......");
		if (!m_bluetoothAdapter.isEnabled()) {
			m_swipeControllerListener.onError(ERROR_BLT_SERVICE_DONT_USE);
			return;
		}
		m_blueManager.connect(address, timeout*1000);
	}

	/***
	 * @param transType 交易类型
	 * @param amount 交易金额
	 * @param timeout 交易超时
	 * @param isCheck21 是否验证21
	 */
	public void startSwipe(final int transType, String amount, final long timeout, boolean isCheck21) {
		this.isCheck21 = isCheck21;

		POSCharUtils.showLogD(TAG, "enter startSwipe ......");
		int m_transType=0;
		if(transType==0x02){
			m_transType=0x02;
		}else if(transType==0x03){
			m_transType=0x03;
		}else{
			m_transType=0x04;
		}

		this.m_transType = m_transType;

		//判断当前设备状态
		if (checkPOSStatus()){
			return;
		}
		if(amount == null||"".equals(amount)){
			amount = "0.01";
		}
		this.m_amount = amount;
		isTransfering = true;
		//通知UI层等待刷卡
		m_swipeControllerListener.onWaitingForCardSwipe();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (m_blueManager != null) {
						resMap = m_blueManager.startCardSwipe(m_amount,
								'\u0003', (int) timeout, transType);
						POSCharUtils.showLogD(TAG, "startCSwipe end......");

						int returnCardMode = dealOpenDevice(resMap);
						if(returnCardMode ==1){
							//刷卡
							resMap = m_blueManager.getCardNumber();
							resMap.put(MAP_KEY_IC59,get59());
							mHandler.sendEmptyMessage(POSConstant.STATE_GET_UPCARD_NUMBER_RESULT);
						}else if(returnCardMode ==2){
							//插入IC卡
							resMap = m_blueManager.pbocStandTrans(POSCSwipeController.this.m_transType,m_amount);
							resMap.put(MAP_KEY_IC59,get59());
							mHandler.sendEmptyMessage(POSConstant.STATE_DEAL_PBOC_TRANSMIT_RESULT);
						}else if(returnCardMode ==3){
							resMap = m_blueManager.pbocStandTransV2(POSCSwipeController.this.m_transType,m_amount);
							resMap.put(MAP_KEY_IC59,get59());

							mHandler.sendEmptyMessage(POSConstant.STATE_DEAL_EMV_TRANSMIT_RESULT);
						}
					} else {
						POSCharUtils.showLogE(TAG, "startCSwipe... m_blueManager is null");
					}
				}finally {
					isTransfering = false;
				}
			}
		}).start();
	}

	/**
	 * 刷卡测试
	 * @param transType 交易类型
	 * @param amount 交易金额
	 * @param timeout 交易超时
	 */
	public void startSwipeTest(final int transType, String amount, final long timeout) {
		POSCharUtils.showLogD(TAG, "enter startSwipe ......");
		int m_transType=0;
		if(transType==0x02){
			m_transType=0x02;
		}else if(transType==0x03){
			m_transType=0x03;
		}else{
			m_transType=0x04;
		}

		this.m_transType = m_transType;

		//判断当前设备状态
		if (checkPOSStatus()){
			return;
		}
		if(amount == null||"".equals(amount)){
			amount = "0.01";
		}
		this.m_amount = amount;
		isTransfering = true;
		//通知UI层等待刷卡
		m_swipeControllerListener.onWaitingForCardSwipe();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (m_blueManager != null) {
						resMap = m_blueManager.startCardSwipe(m_amount,
								'\u0003', (int) timeout, transType, '\u0081', '\u000f');
						POSCharUtils.showLogD(TAG, "startCSwipe end......");

						int returnCardMode = dealOpenDevice(resMap);
						if(returnCardMode ==1){
							//刷卡
							resMap = m_blueManager.getCardNumber();
							mHandler.sendEmptyMessage(POSConstant.STATE_GET_UPCARD_NUMBER_RESULT);
						}else if(returnCardMode ==2){
							//插入IC卡
							resMap = m_blueManager.pbocStandTrans(POSCSwipeController.this.m_transType,m_amount);
							mHandler.sendEmptyMessage(POSConstant.STATE_DEAL_PBOC_TRANSMIT_RESULT);
						}else if(returnCardMode ==3){
							resMap = m_blueManager.pbocStandTransV2(POSCSwipeController.this.m_transType,m_amount);
							mHandler.sendEmptyMessage(POSConstant.STATE_DEAL_EMV_TRANSMIT_RESULT);
						}
					} else {
						POSCharUtils.showLogE(TAG, "startCSwipe... m_blueManager is null");
					}
				}finally {
					isTransfering = false;
				}
			}
		}).start();
	}


	private String get59(){
		if(!isCheck21){
			return "";
		}
		try {
			POSCharUtils.showLogD(TAG, "get59 ......");
			Map res = m_blueManager.getField59();
			String respCode = (String) res.get("0000");
			String returnStr = "";
			if ("0000".equals(respCode)) {//成功
				String regionStr = (String) res.get("01");
				if (regionStr != null) {
					String region1Info = "02"+ POSCharUtils.strLenToBCDString((String) res.get("01"),3)+(String) res.get("01");

					String region2Info = "03"+ POSCharUtils.strLenToBCDString((String) res.get("02"),3)+(String) res.get("02");

					String region3Info = "04"+ POSCharUtils.strLenToBCDString((String) res.get("03"),3)+(String) res.get("03");

					String region4Info = "05008"+(String) res.get("04")+"  ";

					String messageInfo = "0100203"+region1Info+region2Info+region3Info+region4Info;

					regionStr = "A2"+POSCharUtils.strLenToBCDString(messageInfo, 3)+messageInfo;
				}
				returnStr = POSCharUtils.showResult16Str(regionStr.getBytes());

				regionStr = returnStr;

				POSCharUtils.showLogI("BlueManager","59-------"+regionStr);

				return regionStr;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * @param transType 交易类型
	 * @param amount 交易金额
	 * @param timeout 交易超时
	 */
	public void startSwipe(final int transType, String amount, final long timeout) {
		startSwipe(transType,amount,timeout, false);
	}

	/**
	 * 停止交易
	 */
	public void cancelTrans(){
		POSCharUtils.showLogD(TAG, "enter cancelTrans ......");
		if(m_blueManager != null){
			if(!m_blueManager.isConnected()){
				m_swipeControllerListener.onWaitingForDevice();
				return;
			}
			m_blueManager.cancelOperation();
		}
	}

	/**
	 * 断开与当前连接设备的连接
	 */
	public void disconnectDevice(){
		POSCharUtils.showLogD(TAG, "enter disconnectDevice ......");
		if(m_blueManager != null){
			m_blueManager.disconnectDevice();
		}
	}

	/**
	 * 弹出输入密码界面
	 * @param timeout 超时时间，单位秒
	 */
	public void getPinBlock(final int timeout){
		POSCharUtils.showLogD(TAG, "enter getPinBlock ......");
		//判断当前设备状态
		if (checkPOSStatus()){
			return;
		}
		if (m_cardType != '\u0001' &&
				m_cardType != '\u0002' &&
				m_cardType != '\u0003'){
			m_swipeControllerListener.onError(ERROR_NEED_SWIPER);
			return;
		}
		if (m_transType != 0x02 && m_transType != 0x04){
			m_swipeControllerListener.onError(ERROR_NEED_SWIPER);
			return;
		}
		//MAG,IC
		int keyType = 0;
		if (m_cardType == '\u0001'){
			keyType = 1;
		}
		else if (m_cardType == '\u0002' ||
				m_cardType == '\u0003'){
			keyType = 0;
		}
		else{
			m_swipeControllerListener.onError(ERROR_NEED_SWIPER);
			return;
		}
		isTransfering = true;
		final int keyType2 = keyType;
		thread=new Thread(new Runnable(){
			@Override
			public void run() {
				if(m_blueManager != null){
					resMap = m_blueManager.getPinBlock(keyType2, m_transType, m_amount, timeout);
										
					mHandler.sendEmptyMessage(POSConstant.STATE_ENC_PINBLOCK_TRANSMIT_RESULT);
				} else {
					POSCharUtils.showLogE(TAG, "startCSwipe... m_blueManager is null");
				}
			}
		});
		thread.start();
	}

	/**
	 * 服务事件回调方法注册
	 * @param l 事件回调方法Listener
	 */
	public void setM_swipeControllerListener(POSSwipeListener l) {
		m_swipeControllerListener = l;
	}

	/**
	 * 恢复swipe相关的状态
	 */
	public void resetSwipe(){
		list.clear();
		if(resMap != null){
			resMap.clear();
		}
		if(cardInfos != null){
			cardInfos.clear();
		}
		m_transType = 0;
		m_amount = "";
		m_cardType = '\0';
		m_cardNumber = "";
	}



	/**
	 * 开始扫描蓝牙设备
	 * @param filterList 蓝牙名称过滤列表
	 * @param timeout 查询时间，单位秒
	 */
	public void startScan(final String[] filterList, long timeout) {
		POSCharUtils.showLogD(TAG, "enter startScan ......");
		if (m_bluetoothAdapter == null) {
			return;
		}
		if (!m_bluetoothAdapter.isEnabled()) {
			m_swipeControllerListener.onError(ERROR_BLT_SERVICE_DONT_USE);
			return;
		}
		List<String> l = null;
		//如果设置了过滤的蓝牙名称
		if(filterList != null && filterList.length != 0){
			l = new ArrayList<String>();
			for(int i=0;i<filterList.length;i++){
				l.add(filterList[i]);
			}
		}
		//开始扫描外围设备回调方法
		m_swipeControllerListener.onScanning();
		//设置名称过滤
		m_blueManager.setNameFilter(l);
		//开始搜索设备
		m_blueManager.startDiscovery(timeout * 1000);
	}

	/**
	 * 停止扫描蓝牙设备
	 */
	public void stopScan() {
		POSCharUtils.showLogD(TAG, "enter stopScan ......");
		if (m_blueManager != null) {
			m_blueManager.stopDiscovery();
		}
	}

	/**
	 * 获取当前连接的设备
	 * @return 当前连接的POSBleDevice对象
	 */
	public POSBleDevice getConnectDevice(){
		return m_blueManager.getConnectedDevice();
	}

	/**
	 * 获取设置硬件信息
	 */
	public void getDeviceInfo() {
		POSCharUtils.showLogD(TAG, "enter getDeviceInfo ......");
		//判断当前设备信息
		if (checkPOSStatus()){
			return;
		}
		isTransfering = true;
		POSCharUtils.showLogD(TAG, "enter getDeviceInfo ......"+isTransfering);
		new AsyncTask<Void, Integer, Map<String, String>>(){
			@Override
			protected Map<String, String> doInBackground(Void... params) {
				Map<String, String> resMap = null;
				try{
					Thread.sleep(200);
					resMap = m_blueManager.getDeviceInfo();
				}catch(Exception e){
					e.printStackTrace();
				}
				return resMap;
			}
			@Override
			protected void onPostExecute(Map<String, String> result) {
				isTransfering = false;
				if (result == null){
					POSCharUtils.showLogD(TAG, "getDeviceInfo...resMap is null");
					//传输错误
					errorHandler.sendEmptyMessage(ERROR_FAILED);
					return;
				}
				Map<String, String> res;
				res = result;
				String respCode = null;
				respCode = res.get("0000");
				if (checkError(respCode))
				{
					m_swipeControllerListener.onReturnInfo(res);
				}
			}
		}.execute();
	}

	/**
	 * 恢复硬件出厂设置
	 * @return 恢复成功返回true，失败返回false
	 */
	public boolean clearHardware() {
		boolean isSuccess = false;
		//判断当前设备状态
		if (checkPOSStatus()){
			return isSuccess;
		}
		if(m_blueManager != null){
			isSuccess = m_blueManager.updateHardware();
		}
		return isSuccess;
	}

	/**
	 * 初始化参数恢复出厂设置
	 * @return 恢复成功返回true，恢复失败返回false
	 */
	public boolean clearInit(){
		boolean isSuccess = false;
		//判断当前设备状态
		if (checkPOSStatus()){
			return isSuccess;
		}
		if(m_blueManager != null){
			isSuccess = m_blueManager.deleteInitData();
		}
		return isSuccess;
	}

	/**
	 * 获取当前连接状态
	 * @return 如果设备已经连接返回true，否则返回false
	 */
	public boolean isConnected(){
		boolean isConnected = false;
		if(m_blueManager != null){
			isConnected = m_blueManager.isConnected();
		}
		return isConnected;
	}

	/**
	 * 获取是否正在连接状态
	 * @return 如果连接过程中返回true，否则返回false
	 */
	public boolean isConnecting(){
		boolean isConnecting = false;
		if(m_blueManager != null){
			isConnecting = m_blueManager.isLinking();
		}
		return isConnecting;
	}

	/**
	 * 解除所有已绑定的蓝牙设备
	 * @return 返回已解绑的蓝牙设备的个数，0标识解绑失败
	 */
	public int removeAllBonded(){
		int number = 0;
		if(m_blueManager != null){
			number = m_blueManager.unbindAllDevices();
		}
		return number;
	}

	/**
	 * 获取写主密钥结果
	 * @param key 主密钥
	 * @return 写主密钥成功返回true，失败返回false
	 */
	public boolean importMainKey(String key){
		POSCharUtils.showLogD(TAG, "enter importMKey ......");
		//判断当前设备状态
		if (checkPOSStatus()){
			return false;
		}
		byte[] mainKey = null;
		int mainKeyLen = 0;
		if (key != null){
			mainKeyLen = key.length()/2;
			mainKey = POSCharUtils.hexString2ByteArray(key);
		}
		if (mainKeyLen == 0){
			m_swipeControllerListener.onError(ERROR_PARAM);
			return false;
		}
		byte[] tmpkey = new byte[mainKeyLen];
		if (mainKeyLen != 0)
		{
			System.arraycopy(mainKey, 0, tmpkey, 0, mainKeyLen);
		}
		isTransfering = true;
		boolean isTrue = false;
		isTrue = m_blueManager.loadKey(1, tmpkey, null);
		isTransfering = false;
		return isTrue;
	}

	/**
	 * 获取写工作密钥结果
	 * @param strWK 工作密钥
	 * @param algorithm 加密算法
	 * @param effectiveDate 生效日期
	 * @return 写工作密钥成功返回true，失败返回false
	 */
	public boolean importWorkingKey(String strWK, String algorithm, String effectiveDate){
		POSCharUtils.showLogD(TAG, "enter importWKey ......");
		//判断当前设备状态
		if (checkPOSStatus()){
			return false;
		}

		isTransfering = true;
		boolean isTrue = false;

		isTrue = m_blueManager.sendBlockData(1, strWK, algorithm,effectiveDate, null);

		isTransfering = false;
		return isTrue;
	}

	/**
	 * 获取写入KSN结果
	 * @param ksn KSN
	 * @return 写入KSN成功返回true，失败返回false
	 */
	public boolean setKSN(String ksn){
		POSCharUtils.showLogD(TAG, "enter setKSN ......");
		//判断当前设备状态
		if (checkPOSStatus()){
			return false;
		}
		boolean isTrue = false;
		if (ksn == null){
			m_swipeControllerListener.onError(ERROR_PARAM);
			return isTrue;
		}
		isTransfering = true;
		isTrue = m_blueManager.writeStringData(ksn);
		isTransfering = false;
		return isTrue;
	}

	/**
	 * 获取设备是否在交易中
	 * @return 如果在交易中返回true
	 */
	public boolean isTransfering() {
		return isTransfering;
	}

	/**
	 * 对device data加密
	 * @param data 需要加密数据
	 * @return 加密之后的字符串
	 */
	public String encryptPin(String data){
		POSCharUtils.showLogD(TAG, "enter encryptPin ......");
		//判断当前设备状态
		if (checkPOSStatus()){
			return null;
		}
		int cardNumber = 0;
		if (m_cardType == '\u0001'){
			cardNumber = 1;	
		}
		else if (m_cardType == '\u0002' ||
				m_cardType == '\u0003'){
			cardNumber = 0;
		}
		else{
			m_swipeControllerListener.onError(ERROR_NEED_SWIPER);
			return null;
		}
		
		String hPin = PosPackageBuilder.encryptPinBlock(data);
		isTransfering = true;
		byte[] as = POSCharUtils.hexString2ByteArray(hPin);

		Map<String, String> res = m_blueManager.getPinBlockFromData(as,cardNumber);
		isTransfering = false;
		
		return dealPinBlock(res);
	}

	/**
	 * 得到设备的电池电量状态
	 * @return 返回 -1:电池低于电量严重不足;
	 * 0:电池低于电量不足;
	 * 1:电池电量充足
	 * 10001代表出错
	 */
	public int getBatteryStatus(){
		try{
			POSCharUtils.showLogD(TAG, "enter getBatteryStatus ......");
			if (checkPOSStatus()){
				return ERROR_FAILED;
			}
			isTransfering = true;
			Map<String, String> resMap = null;
			int iRet = ERROR_FAILED;
			resMap = m_blueManager.getBatteryStatus();
			isTransfering = false;
			if (resMap == null){
				POSCharUtils.showLogD(TAG, "getBatteryStatus...resMap is null");
				m_swipeControllerListener.onError(ERROR_FAILED);
				return iRet;
			}

			if (checkError(resMap.get("0000"))){
				Map<String, String> batteryInfo = new HashMap<String, String>();
				batteryInfo.put(MAP_KEY_BATTERY, resMap.get("01"));
				String sVal = resMap.get("01").substring(2, resMap.get("01").length());
				int iVal = Integer.parseInt(sVal, 16);
				if (iVal >= 2){
					iRet = BATTERYNORMAL;
				}
				else if (1 <= iVal && iVal < 2){
					iRet = BATTERYLOW;
				}
				else{
					iRet = BATTERYVLOW;
				}			
			}
			else{
				return ERROR_FAILED;
			}

			return iRet;
		}catch(Exception ex){
			isTransfering = false;
			POSCharUtils.showLogE(TAG, ex.getMessage());
			return ERROR_FAILED;
		}

	}

	/**
	 * 根据input数据，算出Mac
	 * @param input
	 * @return mac出错为null;获得mac不为空
	 */
	public String calcMac(String input){
		POSCharUtils.showLogD(TAG, "enter calcMac ......");
		if (checkPOSStatus()){
			return null;
		}
		String output = null;
		if (input == null || input.length() == 0){
			m_swipeControllerListener.onError(ERROR_FAILED);
			return output;
		}
		
		isTransfering = true;
		Map<String, String> res = m_blueManager.calcMac(1, POSCharUtils.StringToByteArray(input), true);
		isTransfering = false;
		return dealMacTLV(res);
	}

	/**
	 * AES解密
	 * @param	inKeyIdx		密钥索引
	 * @param	algorithm		算法
	 * @param	data	待解密数据
	 * @param	message
	 * @return 	解密后的数据
	 */
	public String AESDecrypt(int inKeyIdx,int algorithm, String data, String message){
		POSCharUtils.showLogD(TAG, "enter AESDecrypt ......");
		isTransfering = true;
		Map<String, String> resMap = m_blueManager.aesDecrypt(inKeyIdx,algorithm,data,message);
		isTransfering =false;
		String output = null;
		if(checkError(resMap.get("0000")))
		{
			output = resMap.get("01");
		}
		return output;
	}


	/**
	 * AES加密
	 * @param	inKeyIdx		密钥索引
	 * @param	algorithm		算法
	 * @param	data	要加密的数据
	 * @param	message
	 * @return 	加密完的数据
	 */
	public String AESEncrypt(int inKeyIdx,int algorithm, String data, String message){
		POSCharUtils.showLogD(TAG, "enter AESEncrypt ......");
		isTransfering = true;
		Map<String, String> resMap = m_blueManager.aesEncrypt(inKeyIdx,algorithm,data,message);
		isTransfering =false;
		String output = null;
		if(checkError(resMap.get("0000")))
		{
			output = resMap.get("01");
		}
		return output;
	}
}
