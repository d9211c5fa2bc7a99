package com.zenlalin.mpos.base;

import com.zenlalin.mpos.util.PreferenceManager;

/**
 * 
 * 
 *         description：mpos sharepreference management
 */
public class BluePosDate {

	/**
	 * save the last connection device bluetooth name
	 */
	private static final String BLUE_POS_LAST_DEVICE_NAME_SP = "bluepos last device name";
	/**
	 * A null name matches no type in PreferenceManager.save, so nothing is written and any earlier
	 * name stays.
	 */
	public static void saveLastDeviceName(String deviceName) {
		Object[] keyValue = new Object[] { BLUE_POS_LAST_DEVICE_NAME_SP, deviceName };
		PreferenceManager.save(keyValue);
	}

}
