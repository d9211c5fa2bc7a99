// Stand-in for the Landi SDK's MPosDeviceInfo: the reader's serial number.
package com.landicorp.mpos.commonClass;

public class MPosDeviceInfo {
    public String deviceSN;
}
