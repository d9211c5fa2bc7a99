package com.mobile.pos.lib.BLE;

/**
 * One BLE event for BleEventListener: the action code (0 found, 5 disconnected, 6 ready, 7 RSSI,
 * 8 service bound, 9 scan stopped, 10 error), a message, a status or error code, and the object
 * it concerns (a POSBleDevice, an address or an RSSI).
 */
public class POSBle {
	private int action;
	private String msg;
	private int status;
	private Object biz;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Object getBiz() {
		return biz;
	}

	public void setBiz(Object biz) {
		this.biz = biz;
	}
}
