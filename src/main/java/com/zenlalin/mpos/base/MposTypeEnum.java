/*
 * Lists the supported card readers as enum constants. Each constant holds a type name, a card
 * header, a device image resource, a device type code, a model name and a transaction image
 * resource.
 */
package com.zenlalin.mpos.base;

import com.zenlalin.R;

/**
 * 
 * 
 *         描述：mpos 管理 
 */
public enum MposTypeEnum {
	
	
	

	M35Blue("bbpos_blue",
			"M35",R.mipmap.ic_launcher,"20", "M35", R.mipmap.ic_launcher),
	
	MP100Blue("bbpos_blue",
			"FH06",R.mipmap.ic_launcher,"20", "MP100", R.mipmap.ic_launcher);
	
	
	
	String typeName;//类型名称
	
	String cardHead;//票号头

	int imgId;//设备图片resId
	
	String deviceType;// 设备类型参数
	
	String deviceModel;// 设备型号
	
	int transImgId;//交易图片resId
	
	/**
	 * Both constants share the same typeName and deviceType values, so only cardHead and
	 * deviceModel tell them apart.
	 */
	private MposTypeEnum(String typeName, String cardHead, int imgId, String deviceType, String deviceModel, int transImgId) {
		this.typeName = typeName;
		this.cardHead = cardHead;
		this.imgId = imgId;
		this.deviceType = deviceType;
		this.deviceModel = deviceModel;
		this.transImgId = transImgId;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * Enum constants are single shared instances, so any setter here changes that constant for the
	 * whole process.
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getCardHead() {
		return cardHead;
	}

	public void setCardHead(String cardHead) {
		this.cardHead = cardHead;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public int getTransImgId() {
		return transImgId;
	}

	public void setTransImgId(int transImgId) {
		this.transImgId = transImgId;
	}
}
