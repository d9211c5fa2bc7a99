/*
 * Unpairs a Bluetooth device by calling removeBond through reflection and returns that call's
 * boolean result.
 */
package com.mobile.pos.lib.Global;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothBondHelper {

	public static boolean removeBond(Class btClass, BluetoothDevice btDevice)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		// getMethod finds only public methods, and it searches btClass rather than the runtime
		// class of btDevice.
		Method removeBondMethod = btClass.getMethod("removeBond");
		Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}
}
