/*
 * Holds one trade record as plain fields behind getters and setters: merchant and device
 * identifiers, trade details, settlement details and audit fields. Many fields are typed Object,
 * so their runtime type depends on whatever was stored. The trade time is a long and the trade
 * amount is a String. No field is computed from another; fee, rate and settlement values are
 * stored only as given.
 */
package com.zenlalin.bean;

public class TradeQueryListBean {

    private String id;
    private String merchantId;
    /**
     * merchantCode and merchantName are Object while merchantId is a String, so a caller must
     * check the type before treating them as text.
     */
    private Object merchantCode;
    private Object merchantName;
    private String merchantType;
    /**
     * The device-side identifiers dmCode, deviceCode, csn and sn are all Object and null until
     * set.
     */
    private Object dmCode;
    private Object deviceCode;
    private Object csn;
    private Object sn;
    /**
     * rateType, tradeType, tradeStatus and merchantType are free-form strings; no allowed values
     * are enforced here.
     */
    private String rateType;
    private String tradeSerialNo;
    private Object tradeOrderNo;
    private Object tradeCardNo;
    private String tradeType;
    /**
     * A raw numeric time that holds 0 until set; its unit is not fixed here. java.util.Date
     * expects milliseconds, so a value in seconds would land near 1970.
     */
    private long tradeTime;
    /**
     * The amount is kept as text. new BigDecimal("0.10") keeps such text exact, whereas
     * Double.parseDouble returns the nearest binary double.
     */
    private String tradeAmount;
    /**
     * The fee and rate fields are Object, not numbers, so arithmetic needs a type check and a
     * conversion first; none of them is derived from tradeAmount here.
     */
    private Object singleFee;
    private Object tradeRate;
    private Object tradeFee;
    private String tradeStatus;
    private Object tradeNote;
    /**
     * The settlement fields are independent of the trade fields above and stay null until set.
     */
    private Object settleTime;
    private Object settleAmount;
    private Object settleStatus;
    /**
     * Typed Object; this class never computes or checks the signature.
     */
    private Object signature;
    private Object creator;
    private Object createTime;
    private Object modifier;
    private Object modifyTime;
    private String recStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public Object getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(Object merchantCode) {
        this.merchantCode = merchantCode;
    }

    public Object getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(Object merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public Object getDmCode() {
        return dmCode;
    }

    public void setDmCode(Object dmCode) {
        this.dmCode = dmCode;
    }

    public Object getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(Object deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Object getCsn() {
        return csn;
    }

    public void setCsn(Object csn) {
        this.csn = csn;
    }

    public Object getSn() {
        return sn;
    }

    public void setSn(Object sn) {
        this.sn = sn;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getTradeSerialNo() {
        return tradeSerialNo;
    }

    public void setTradeSerialNo(String tradeSerialNo) {
        this.tradeSerialNo = tradeSerialNo;
    }

    public Object getTradeOrderNo() {
        return tradeOrderNo;
    }

    public void setTradeOrderNo(Object tradeOrderNo) {
        this.tradeOrderNo = tradeOrderNo;
    }

    public Object getTradeCardNo() {
        return tradeCardNo;
    }

    public void setTradeCardNo(Object tradeCardNo) {
        this.tradeCardNo = tradeCardNo;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public long getTradeTime() {
        return tradeTime;
    }

    /**
     * Stores the value unchanged; negative or zero values are accepted.
     */
    public void setTradeTime(long tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    /**
     * Stores the text unchanged, with no format or sign check.
     */
    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public Object getSingleFee() {
        return singleFee;
    }

    public void setSingleFee(Object singleFee) {
        this.singleFee = singleFee;
    }

    public Object getTradeRate() {
        return tradeRate;
    }

    public void setTradeRate(Object tradeRate) {
        this.tradeRate = tradeRate;
    }

    public Object getTradeFee() {
        return tradeFee;
    }

    public void setTradeFee(Object tradeFee) {
        this.tradeFee = tradeFee;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public Object getTradeNote() {
        return tradeNote;
    }

    public void setTradeNote(Object tradeNote) {
        this.tradeNote = tradeNote;
    }

    public Object getSettleTime() {
        return settleTime;
    }

    public void setSettleTime(Object settleTime) {
        this.settleTime = settleTime;
    }

    public Object getSettleAmount() {
        return settleAmount;
    }

    public void setSettleAmount(Object settleAmount) {
        this.settleAmount = settleAmount;
    }

    public Object getSettleStatus() {
        return settleStatus;
    }

    public void setSettleStatus(Object settleStatus) {
        this.settleStatus = settleStatus;
    }

    public Object getSignature() {
        return signature;
    }

    public void setSignature(Object signature) {
        this.signature = signature;
    }

    public Object getCreator() {
        return creator;
    }

    public void setCreator(Object creator) {
        this.creator = creator;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public Object getModifier() {
        return modifier;
    }

    public void setModifier(Object modifier) {
        this.modifier = modifier;
    }

    public Object getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Object modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getRecStatus() {
        return recStatus;
    }

    public void setRecStatus(String recStatus) {
        this.recStatus = recStatus;
    }
}
