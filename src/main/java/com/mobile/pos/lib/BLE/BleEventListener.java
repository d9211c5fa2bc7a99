/*
 * Receives every BLE event as a POSBle whose action code and message tell which event it is.
 */
package com.mobile.pos.lib.BLE;

public interface BleEventListener {
	void onEvent(POSBle p);
}
