/*
 * Holds one shared instance, created lazily on the first getInstance call, that keeps a device
 * type and a card type as plain ints for other code to set and read.
 */
package com.zenlalin.mpos;

/**
 * 
 * 
 *         描述：判断设备类型
 */
public class CardTypeTools {
	private static CardTypeTools mCardTypeTools = null;

	/**
	 * Later calls return the same object, so values set through it are seen by every caller.
	 */
	public static CardTypeTools getInstance() {
		if (mCardTypeTools == null)
			mCardTypeTools = new CardTypeTools();
		return mCardTypeTools;
	}

	private int deviceType;
	private boolean isMp46Devices;// judge MP46 devices
	private int cradType;// kind of card

	/**
	 * 
	 * deviceType 设备类型
	 */
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getDeviceType() {
		return deviceType;
	}


	public boolean isMp46Devices() {
		return isMp46Devices;
	}

	/**
	 * 
	 * cardType 卡类型
	 */
	
	public int getCradType() {
		return cradType;
	}
	public void setCradType(int cradType) {
		this.cradType = cradType;
	}

	
}
