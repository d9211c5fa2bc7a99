// Part of the backend stand-in: one card or QR trade as the server recorded it.
package backend;

public class Trade {
    public String id;
    public String merchantId;
    public String terminalId, csn, sn;
    public String orderNo;
    public String cardNo;
    /** Amount and fee in cents. */
    public long amount, fee;
    /** Rate in 1/100000 of the amount, as the app sends it; single fee in cents. */
    public String tradeRate, singleFee;
    /** "10" 普通, "20" 精选, "30" 云闪付 (card), "40" 扫码. */
    public String rateType;
    /** "0" S0, "1" T1. */
    public String tradeType;
    public String tradeTime;
    /** Response code ("00" approved) and its message. */
    public String code, msg;
    /** Relative path the signature is served at, and its bytes. */
    public String signature;
    public transient byte[] signImg;
    /** Where the customer pays a QR trade. */
    public String url;
    /** "10" when the trade buys VIP membership. */
    public String vipFlag;

    boolean approved() {
        return "00".equals(code);
    }
}
