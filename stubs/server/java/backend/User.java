// Part of the backend stand-in: a merchant account.
package backend;

public class User {
    public String id;
    public String mobilePhone;
    public String merchantCode;
    public String realName;
    public String identityNo;
    /** "10" not verified, "30" real name verified. */
    public String authStatus = "10";
    /** 0 no reader yet, 10 normal, 20 second device line. */
    public int merchantType;
    /** 10 no free reader offered, 20 offered (form to fill), 30 ordered. */
    public int receiveStatus = 10;
    /** The free reader's delivery order: consignee, phone, address, trackingNo. */
    public java.util.Map<String, String> receiveOrder;
    public String avatar;
    public String dataSourceId = "1";
    /** Last day of the VIP membership, "yyyy-MM-dd". */
    public String vipOverTime;
    public boolean isVip;
    public String password;
    public String city;
    /** The settlement card: realName, identityNo, bankName, cardNo, cardType, bankPhone; null when none is bound. */
    public java.util.Map<String, String> debitCard;
    /** Points exchanged: createTime (ms), scoreStatus "20", scoreNo. */
    public java.util.List<java.util.Map<String, Object>> exchanges = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** When the merchant asked for its deposit back, or null. */
    public String depositRefund;

    /** The fields the app's LoginBean reads. */
    java.util.Map<String, Object> loginBean() {
        java.util.Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("id", id);
        m.put("mobilePhone", mobilePhone);
        m.put("merchantCode", merchantCode);
        m.put("realName", realName);
        m.put("identityNo", identityNo);
        m.put("authStatus", authStatus);
        m.put("merchantType", merchantType);
        m.put("receiveStatus", receiveStatus);
        m.put("avatar", avatar);
        m.put("dataSourceId", dataSourceId);
        m.put("vipOverTime", vipOverTime);
        m.put("isVip", isVip);
        return m;
    }
}
