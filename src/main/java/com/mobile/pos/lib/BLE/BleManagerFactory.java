/*
 * Lazily creates a single BleManagerImpl and returns it on every call; only the first call's
 * context is used, and the lock keeps concurrent first calls from creating two.
 */
package com.mobile.pos.lib.BLE;

import android.content.Context;

public class BleManagerFactory {
	private static BleManager manager = null;
	public synchronized static BleManager getInstance(Context context) {
		if (manager == null) {
			manager = new BleManagerImpl(context);
		}
		return manager;
	}
}
