// Part of the backend stand-in: a registered card reader, its rates, the merchant it is bound to and the working keys of its last sign-in.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class Device {
    public String id;
    /** Terminal id (field 41). */
    public String deviceCode;
    public String csn;
    public String sn;
    /** 10 M35, 11 MP100. */
    public int deviceType;
    /** Terminal master key (hex) the working keys are sent under. */
    public String masterKey;
    /** Rates as fractions of the amount, single fees and deposit in yuan. */
    public double vipRate, vipSingle, nonVipRate, nonVipSingle, cloudRate, cloudSingle, scanRate, scanSingle, deviceDeposit;
    /** "10" not bound, "40" bound, "50" activated (first trade approved). */
    public String useStatus = "10";
    /** Id of the merchant it is bound to, or null. */
    public String merchantId;
    public String bindTime, activateTime;
    /** Working keys of the last sign-in and the order number it was made for. */
    public transient byte[] pinKey, macKey, trackKey;
    public transient String signedOrderNo;

    /** What the app's DeviceBean / DeviceInfoBean read; keys stay here. */
    Map<String, Object> view() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("merchantId", merchantId);
        m.put("deviceCode", deviceCode);
        m.put("csn", csn);
        m.put("sn", sn);
        m.put("deviceType", deviceType);
        m.put("useStatus", useStatus);
        m.put("bindTime", bindTime);
        m.put("activateTime", activateTime);
        m.put("vipRate", vipRate);
        m.put("vipSingle", vipSingle);
        m.put("nonVipRate", nonVipRate);
        m.put("nonVipSingle", nonVipSingle);
        m.put("cloudRate", cloudRate);
        m.put("cloudSingle", cloudSingle);
        m.put("scanRate", scanRate);
        m.put("scanSingle", scanSingle);
        m.put("deviceDeposit", deviceDeposit);
        return m;
    }
}
