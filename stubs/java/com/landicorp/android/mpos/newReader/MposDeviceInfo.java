// Stand-in for the Landi SDK's MposDeviceInfo: the connected reader's CSN and Landi serial number.
package com.landicorp.android.mpos.newReader;

public class MposDeviceInfo {
    private final String csn;
    private final String landiSn;

    public MposDeviceInfo(String csn, String landiSn) {
        this.csn = csn;
        this.landiSn = landiSn;
    }

    public String getCSN() {
        return csn;
    }

    public String getLandiSn() {
        return landiSn;
    }
}
