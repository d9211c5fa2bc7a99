// Stand-in for the AMap location SDK's AMapLocation: one location result, a fix with its city and district or an AMap error code.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation {
    private final int mErrorCode;
    private final String mErrorInfo;
    private double mLatitude;
    private double mLongitude;
    private String mCity;
    private String mDistrict;

    AMapLocation(int errorCode, String errorInfo) {
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    /** address is null when the geocoder knows no address for the fix. */
    AMapLocation(Location fix, Address address) {
        this(0, "success");
        mLatitude = fix.getLatitude();
        mLongitude = fix.getLongitude();
        if (address != null) {
            mCity = address.getLocality();
            mDistrict = address.getSubLocality();
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
