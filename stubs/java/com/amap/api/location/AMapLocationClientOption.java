// Stand-in for the AMap location SDK's AMapLocationClientOption: whether to locate once and whether mock fixes count.
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean mOnceLocation;
    private boolean mMockEnable = true;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        mMockEnable = mockEnable;
        return this;
    }

    /** The host's last known fix has no mode, network timeout or cache to choose, so these change nothing. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        return this;
    }

    boolean isOnceLocation() {
        return mOnceLocation;
    }

    boolean isMockEnable() {
        return mMockEnable;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
