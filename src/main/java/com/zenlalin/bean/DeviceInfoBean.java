/*
 * Holds one device's binding record for a merchant as plain fields behind getters and setters. It
 * keeps identifiers, status strings, lifecycle times typed Object, an int device type, and the
 * rates and per-trade fees as strings. Compared with DeviceBean, the rates and fees here are
 * strings rather than doubles, and there is no scan-mode rate, scan-mode fee or deposit field. The
 * accessors store and return values unchanged, with no parsing or validation.
 */
package com.zenlalin.bean;

public class DeviceInfoBean {

    private String id;
    private String merchantId;
    private String deviceCode;
    private String csn;
    private String sn;
    /**
     * The five lifecycle times are typed Object and stay null until set; no ordering among them is
     * checked.
     */
    private Object bindTime;
    private Object activateTime;
    private Object reachTime;
    private Object unbindTime;
    private Object scrapTime;
    private String useStatus;
    private Object creator;
    /**
     * createTime is a String while modifyTime is an Object, so comparing the two first needs a
     * conversion.
     */
    private String createTime;
    private Object modifier;
    private Object modifyTime;
    private String recStatus;
    /**
     * Rates and per-trade fees are text and must be parsed before arithmetic. Double.parseDouble
     * throws NullPointerException on an unset value and NumberFormatException on "" or non-numeric
     * text.
     */
    private String vipRate;
    private String nonVipRate;
    private String cloudRate;
    private String vipSingle;
    private String nonVipSingle;
    private String cloudSingle;
    /**
     * Holds 0 until set; the codes are not checked against any range here.
     */
    private int deviceType;// 设备类型

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getVipSingle() {
        return vipSingle;
    }

    /**
     * Stores the string unchanged, with no trimming or format check, as do the other rate and fee
     * setters.
     */
    public void setVipSingle(String vipSingle) {
        this.vipSingle = vipSingle;
    }

    public String getNonVipSingle() {
        return nonVipSingle;
    }

    public void setNonVipSingle(String nonVipSingle) {
        this.nonVipSingle = nonVipSingle;
    }

    public String getCloudSingle() {
        return cloudSingle;
    }

    public void setCloudSingle(String cloudSingle) {
        this.cloudSingle = cloudSingle;
    }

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

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getCsn() {
        return csn;
    }

    public void setCsn(String csn) {
        this.csn = csn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Object getBindTime() {
        return bindTime;
    }

    public void setBindTime(Object bindTime) {
        this.bindTime = bindTime;
    }

    public Object getActivateTime() {
        return activateTime;
    }

    public void setActivateTime(Object activateTime) {
        this.activateTime = activateTime;
    }

    public Object getReachTime() {
        return reachTime;
    }

    public void setReachTime(Object reachTime) {
        this.reachTime = reachTime;
    }

    public Object getUnbindTime() {
        return unbindTime;
    }

    public void setUnbindTime(Object unbindTime) {
        this.unbindTime = unbindTime;
    }

    public Object getScrapTime() {
        return scrapTime;
    }

    public void setScrapTime(Object scrapTime) {
        this.scrapTime = scrapTime;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(String useStatus) {
        this.useStatus = useStatus;
    }

    public Object getCreator() {
        return creator;
    }

    public void setCreator(Object creator) {
        this.creator = creator;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Accepts any string; no date format is enforced.
     */
    public void setCreateTime(String createTime) {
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

    public String getVipRate() {
        return vipRate;
    }

    public void setVipRate(String vipRate) {
        this.vipRate = vipRate;
    }

    public String getNonVipRate() {
        return nonVipRate;
    }

    public void setNonVipRate(String nonVipRate) {
        this.nonVipRate = nonVipRate;
    }

    public String getCloudRate() {
        return cloudRate;
    }

    public void setCloudRate(String cloudRate) {
        this.cloudRate = cloudRate;
    }
}
