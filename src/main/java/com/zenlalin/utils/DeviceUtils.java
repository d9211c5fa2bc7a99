package com.zenlalin.utils;

import android.os.Build;

import java.util.UUID;

public class DeviceUtils {

    /**
     * 由设备硬件信息生成的固定 ID（无 IMEI 时使用）
     */
    public static String getUniqueID() {
        String hardware = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(hardware.getBytes()).toString();
    }
}
