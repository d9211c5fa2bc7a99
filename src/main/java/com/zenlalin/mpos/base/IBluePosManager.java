package com.zenlalin.mpos.base;

import android.bluetooth.BluetoothDevice;

import com.zenlalin.mpos.SplashCardAllManager;
import com.zenlalin.mpos.SplashCardBlueManager;
import com.landicorp.robert.comm.api.CommunicationManagerBase;

/**
 * Bluetooth mPOS reader contract. The comments pair start with registering receivers and stop with
 * unregistering them; release frees receivers or globals.
 */
public interface IBluePosManager {
	//判断设备是否拔插
	public boolean isDevicePlugin();

	/**
	 *协议初始化
	 */
	public void init();

	/**
	 * 
	 * 用于注销动态广播或全局变量
	 */
	public void release();

	/**
	 * 为系统注册广播
	 */
	public void start();

	/**
	 * 注销广播接收器
	 */
	public void stop();

	/**
	 * @return 当前设备是否初始化
	 */
	public boolean isInit();


	/**
	 * 
	 * 设置所有与销售相关交易参数值 get PIN
	 * SplashCardAllManager entity
	 */
	public void setSplashEntity(SplashCardAllManager entity);
	
	/**
	 * SplashCardBlueManager extends SplashCardAllManager. An argument declared as
	 * SplashCardBlueManager binds here at compile time; one declared as the base type binds to the
	 * other overload.
	 */
	public void setSplashEntity(SplashCardBlueManager entity);

	
	/**
	 * @return 设备类型
	 */
	public MposTypeEnum getDeviceType();
	
	
	/**
	 * 开始刷卡
	 */
	public void splashCard(int deviceType, String transType, String seriNo, String money);

	/**
	 * 重置psam卡
	 * @param psam
	 */
	public void setPsam(String psam);


	/**
	 * 清除数据
	 */
	public void clearDate();
	
	/**
	 * @return psam card ID
	 */
	public String getPsam();
	
	/**
	 * @return psam card initialize result
	 */
	public String getPsamResult();
	
	/**
	 * get transfer XML method
	 */
	public String getFinalXml();


	/**
	 * Connect Mpos with given bluetooth name.
     * @param address
	 */
	public void connectDevice(String address);

	/**
	 * Connect Mpos with given bluetooth device
     * @param device
	 */
	public void connectDevice(BluetoothDevice device);

	/**
	 * search bluetooth device
	 */
	public void scanDevice(CommunicationManagerBase.DeviceSearchListener listener);

	/**
	 * Ends a search begun with scanDevice.
	 */
	public void stopScan();
}
