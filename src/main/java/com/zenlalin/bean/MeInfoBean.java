/*
 * Holds a merchant's own profile as plain fields behind getters and setters. This covers codes,
 * name, phone, identity number, verification status, score, avatar, version, a VIP flag with an
 * expiry string, and an int merchant type. Nothing here derives one field from another; in
 * particular, the VIP flag is not computed from the expiry.
 */
package com.zenlalin.bean;

public class MeInfoBean {

    private String merchantCode;
    private String mobilePhone;
    private String authStatus;
    /**
     * The score is kept as text, so numeric use needs parsing and fails on null or non-numeric
     * content.
     */
    private String sumScore;
    private String avatar;
    private String version;
    /**
     * The accessors are named getIsVip and setIsVip rather than isVip, so JavaBeans naming rules
     * derive the property name "isVip" from them. The flag is false until set.
     */
    private boolean isVip;
    private String merchantName;
    private String identityNo;
    private int merchantType;// 商户类型
    /**
     * Free text with no date format fixed here; it is stored independently of isVip.
     */
    private String vipOverTime;

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public int getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(int merchantType) {
        this.merchantType = merchantType;
    }

    public String getVipOverTime() {
        return vipOverTime;
    }

    public void setVipOverTime(String vipOverTime) {
        this.vipOverTime = vipOverTime;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getSumScore() {
        return sumScore;
    }

    public void setSumScore(String sumScore) {
        this.sumScore = sumScore;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
