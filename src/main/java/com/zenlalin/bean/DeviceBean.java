/*
 * Holds one device's record as plain fields behind getters and setters, with no logic between
 * them. Identifiers and status codes are strings, rates and per-trade fees are doubles, the device
 * type is an int, and the audit fields are typed Object. Each setter stores its argument unchanged
 * and each getter returns it unchanged, so no value is derived, checked or converted here. Until
 * set, double fields read 0.0, the int reads 0 and reference fields read null.
 */
package com.zenlalin.bean;

public class DeviceBean {

    /**
     * id and deviceId are separate strings; nothing here keeps them equal or fills one from the
     * other.
     */
    private String id;
    private String deviceId;
    private String deviceCode;
    private String csn;
    private String sn;
    /**
     * rateType, useStatus and recStatus are free-form strings; no set of allowed values is
     * enforced here.
     */
    private String rateType;
    private String useStatus;
    /**
     * A general rate held apart from the mode-specific rates below; no code here links it to them
     * or computes one from another.
     */
    private double rateValue;
    /**
     * Typed Object, unlike the double per-trade fee fields below, so a caller must check the
     * runtime type and convert it before doing arithmetic.
     */
    private Object singleFee;
    /**
     * The audit fields accept any value type and stay null until set; no time format is fixed
     * here.
     */
    private Object creator;
    private Object createTime;
    private Object modifier;
    private Object modifyTime;
    private String recStatus;
    /**
     * Each mode has a rate here and a matching per-trade fee a few fields down: cloud, scan,
     * non-VIP and VIP.
     */
    private double cloudRate;//云端费率
    private double scanRate;//扫码抵用卷费率
    private double nonVipRate;//非VIP用户费率
    private double vipRate;//VIP买断费率
    private double scanSingle;//扫码抵用卷单笔费用
    private  double nonVipSingle;//非VIP用户单笔费用
    private  double vipSingle;//VIP买断模式单笔费用
    private double cloudSingle;//云端单笔费用
    /**
     * As a double, the deposit carries binary rounding, just as the rates and fees do, so sums can
     * drift; for example, 0.1 + 0.2 evaluates to 0.30000000000000004.
     */
    private double deviceDeposit;// 设备保证金

    public double getDeviceDeposit() {
        return deviceDeposit;
    }

    public void setDeviceDeposit(double deviceDeposit) {
        this.deviceDeposit = deviceDeposit;
    }

    /**
     * An ordinary field even though it sits between the accessors; it holds 0 until set, and no
     * range of codes is checked.
     */
    private int deviceType;// 设备类型

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }


    /**
     * No setter in this class checks sign or range, so a negative or zero rate is stored exactly
     * as given.
     */
    public double getScanRate() {
        return scanRate;
    }

    public void setScanRate(double scanRate) {
        this.scanRate = scanRate;
    }

    public double getScanSingle() {
        return scanSingle;
    }

    public void setScanSingle(double scanSingle) {
        this.scanSingle = scanSingle;
    }

    public double getVipSingle() {
        return vipSingle;
    }

    public void setVipSingle(double vipSingle) {
        this.vipSingle = vipSingle;
    }

    public double getNonVipSingle() {
        return nonVipSingle;
    }

    public void setNonVipSingle(double nonVipSingle) {
        this.nonVipSingle = nonVipSingle;
    }

    public double getCloudSingle() {
        return cloudSingle;
    }

    public void setCloudSingle(double cloudSingle) {
        this.cloudSingle = cloudSingle;
    }

    public double getVipRate() {
        return vipRate;
    }

    public void setVipRate(double vipRate) {
        this.vipRate = vipRate;
    }

    public double getNonVipRate() {
        return nonVipRate;
    }

    public void setNonVipRate(double nonVipRate) {
        this.nonVipRate = nonVipRate;
    }

    public double getCloudRate() {
        return cloudRate;
    }

    public void setCloudRate(double cloudRate) {
        this.cloudRate = cloudRate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(String useStatus) {
        this.useStatus = useStatus;
    }

    public double getRateValue() {
        return rateValue;
    }

    public void setRateValue(double rateValue) {
        this.rateValue = rateValue;
    }

    /**
     * Returns whatever object was stored, or null if the setter was never called.
     */
    public Object getSingleFee() {
        return singleFee;
    }

    public void setSingleFee(Object singleFee) {
        this.singleFee = singleFee;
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
