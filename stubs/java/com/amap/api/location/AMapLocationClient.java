// Stand-in for the AMap location SDK's AMapLocationClient: the host is the location service (the last known GPS fix of Android's LocationManager, city and district from android.location.Geocoder); results arrive on the main looper, once or every 2 s.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final long INTERVAL = 2000;
    private static Geocoder sGeocoder;
    private static Context sGeocoderContext;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (!mOption.isOnceLocation()) {
                mHandler.postDelayed(this, INTERVAL);
            }
            if (mListener != null) {
                mListener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The geocoder every client of this application asks, so that a test can give it addresses beforehand. */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (sGeocoderContext != app) {
            sGeocoder = new Geocoder(app);
            sGeocoderContext = app;
        }
        return sGeocoder;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mLocate);
        mHandler.post(mLocate);
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mLocate);
        mListener = null;
    }

    /** Error codes as AMap gives them: 4 network (geocoder failed), 12 no permission, 14 no GPS fix, 15 mock fix refused. */
    private AMapLocation locate() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(12, "缺少定位权限");
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            return new AMapLocation(14, "没有GPS定位结果");
        }
        if (!mOption.isMockEnable() && fix.isFromMockProvider()) {
            return new AMapLocation(15, "定位结果来自模拟位置");
        }
        try {
            List<Address> addresses = getGeocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return new AMapLocation(fix, addresses == null || addresses.isEmpty() ? null : addresses.get(0));
        } catch (IOException e) {
            return new AMapLocation(4, "逆地理编码失败：" + e.getMessage());
        }
    }
}
