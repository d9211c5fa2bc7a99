/*
 * Gathers device and app details: model and brand, MAC, Android ID, IMSI, an IMEI-style device ID,
 * version data, app name and GPS state. getDeviceUniqueId joins several of them into one identity
 * string, and getDeviceBindUniqueId puts "SYS_TYPE:1|" in front. The device ID is cached in a file
 * under external storage and in SpUtils under Constant.SAVE_IMEI. getDeviceId reads the cache
 * first and asks TelephonyManager only when both caches are empty, falling back to
 * DeviceUtils.getUniqueID; the system lookup then writes its result to both caches.
 */
package com.zenlalin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenlalin.common.CommonGlobal;
import com.zenlalin.user.Constant;

import java.io.File;

public class DeviceHelper {
    private static String TAG = DeviceHelper.class.getSimpleName();

    //获取唯一的标识
    public static String getDeviceUniqueId() {
        StringBuffer is = new StringBuffer();
        // The field order is fixed, and each label stays even when its value is "", so a missing
        // SIM still yields "IMSI:". DEVICE_ID is always empty, and "|" is passed as the separator.
        is.append(StringUtil.mergeMutableArgs("|",
                "NAME:" + getDeviceModel(),
                "DEVICE_ID:",
                "MAC:" + MacUtils.getAdresseMAC(CommonGlobal.getApplicationContext()),
                "ANDROID_ID:" + getAndroidId(),
                "IMSI:" + getIMSI(),
                "IMEI:" + DeviceHelper.getDeviceId()));
        return is.toString();
    }

    /**
     * 【SYS_TYPE】      1 android
     * 【NAME】          设备型号（Build.MODEL）
     * 【DEVICE_ID】     空
     * 【MAC】           手机Mac地址
     * 【ANDROID_ID】
     * 【IMSI】          (沒SIM卡為空字串)
     * 【IMEI】
     */
    public static String getDeviceBindUniqueId() {
        StringBuffer is = new StringBuffer();
        // Prefixing gives strings such as "SYS_TYPE:1|NAME:...", with the getDeviceUniqueId fields
        // after it.
        is.append("SYS_TYPE:1");
        is.append("|");
        is.append(getDeviceUniqueId());
        return is.toString();
    }

    // 获取Mac 地址
    private static String getMacAddress() {
        String macAddress = "";
        try {
            WifiManager wifiMan = (WifiManager) CommonGlobal.getApplicationContext().getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE);
            String mac = wifiMan.getConnectionInfo().getMacAddress();
            if (null != mac) macAddress = mac;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * 获取手机的imei号
     *
     * @return
     */

    public static String getDeviceId() {
        return getDeviceId(true);
    }

    public static String getDeviceId(boolean saveFile) {
        String imeiStr;
        // A cached ID from the file or SpUtils wins, and the system is asked only when the cache
        // is empty. getDeviceIdByMemory runs a second time to fetch the value it just tested.
        if (!TextUtils.isEmpty(getDeviceIdByMemory())) {
            imeiStr = getDeviceIdByMemory();
            Log.d(TAG, "tag-n debug imei_meid*******:getDeviceIdByMemory");
        } else {
            imeiStr = getDeviceIdBySystem();
            Log.d(TAG, "tag-n debug imei_meid*******:getDeviceIdBySystem");
        }
        Log.d(TAG, "tag-n debug imei_meid*******:" + imeiStr);
        return imeiStr;
    }


    /**
     * 获取系统的IMEI IMEI,有几点需要注意：
     * ① 双卡手机要获取IMEI，必须这样：((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId(0－卡槽1, 1-卡槽2)，
     * 这样获取的IMEI，IMEISV都将是不同的。如果直接使用((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId(),IMEI、IMEISV保存是一样的；
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceIdBySystem() {
        String devIdShort = "";
        try {
            TelephonyManager tm = ((TelephonyManager) CommonGlobal.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));

            // Any exception here, such as a missing phone permission, is caught and leaves
            // devIdShort empty for the fallback below.
            String deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) devIdShort = deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (TextUtils.isEmpty(devIdShort)) {
            // 在电子设备上，有的设备没有插入手机卡是获取不到DeviceId
            // 使用函数 DeviceUtils.getUniqueID() 来代替DeviceId
            devIdShort = DeviceUtils.getUniqueID();

        }
        Log.d(TAG, "tag-n debug imei_meid*******:" + devIdShort);

        // Writing both caches lets later getDeviceIdByMemory calls answer without the system
        // lookup.
        saveImeiFile(devIdShort);
        SpUtils.saveString(CommonGlobal.getApplicationContext(), Constant.SAVE_IMEI, devIdShort);

        return devIdShort;
    }

    /**
     * Resolved once, when the class loads, from the external storage directory; the cache file is
     * this path plus IMEI_FILE_PATH.
     */
    public static final String IMEI_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sfjf_imei/";
    public static final String IMEI_FILE_PATH = "imei";

    /**
     * 当获取系统Imei为空时获取上次保存的imei
     *
     * @return
     */
    public static String getDeviceIdByMemory() {
        File file = new File(IMEI_PATH + IMEI_FILE_PATH);
        String deviceId = "";

        // The file takes priority. When it is missing or empty, the SpUtils value is used, and if
        // no file exists that value is copied to a new one so later reads find it there.
        if (file.exists()) {
            deviceId = FileUtils.getFileContent(file);
        }

        if (TextUtils.isEmpty(deviceId)) {//如果为空，从sp中获取
            String imeiSp = SpUtils.getString(CommonGlobal.getApplicationContext(), Constant.SAVE_IMEI);
            deviceId = imeiSp;

            if (!file.exists()) {//如果没有文件保存起来
                saveImeiFile(imeiSp);
            }
        }


        return deviceId;
    }

    private static void saveImeiFile(String imei) {
        FileUtils.saveImeiFile(imei, IMEI_PATH, IMEI_FILE_PATH);
    }

    private static String getAndroidId() {
        String android_id = "";
        try {
            // A null or empty result and any exception both give "".
            android_id = Settings.System.getString(CommonGlobal.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(android_id)) android_id = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return android_id;
    }

    @SuppressLint("MissingPermission")
    public static String getIMSI() {
        String mImsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) CommonGlobal.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // A null from getSubscriberId and any exception both become "".
            mImsi = telephonyManager.getSubscriberId();
            if (TextUtils.isEmpty(mImsi)) mImsi = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mImsi;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * [获取应用程序包名]
     */
    public static String getPackName(Context context) {
        return context.getPackageName();
    }

    /**
     * [获取应用程序版本名称信息]
     */
    public static String getVerName(Context context, String packName) {
        String versionName = "";
        try {
            // A package that cannot be found leaves "" here and 0 in getVerCode.
            versionName = context.getPackageManager().getPackageInfo(packName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * [获取应用程序版本code信息]
     */
    public static int getVerCode(Context context, String packName) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // The label is cast to String; any exception, including a failed cast, gives "".
            appName = (String) packageManager.getApplicationLabel(
                    context.getApplicationInfo());
        } catch (Exception e) {
        }
        return appName;
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    public static boolean checkGpsIsOpen(Context context) {

        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, so network-based location being on does not count.
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }
}
