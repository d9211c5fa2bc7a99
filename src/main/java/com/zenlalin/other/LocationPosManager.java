package com.zenlalin.other;

/**
 * Holds the last located position as text (e.g. "+116.4"); empty until a fix arrives.
 */
public final class LocationPosManager {

    private static final LocationPosManager INSTANCE = new LocationPosManager();

    private String mLocationJingdu = "";
    private String mLocationWeidu = "";

    public static LocationPosManager getInstance() {
        return INSTANCE;
    }

    /** 经度 */
    public String getLocationJingdu() {
        return mLocationJingdu;
    }

    public void setLocationJingdu(String jingdu) {
        mLocationJingdu = jingdu;
    }

    /** 纬度 */
    public String getLocationWeidu() {
        return mLocationWeidu;
    }

    public void setLocationWeidu(String weidu) {
        mLocationWeidu = weidu;
    }
}
