/*
 * User record returned by login, mostly read-only. Only auth status, identity number, merchant
 * code and type, VIP expiry and the VIP flag have setters, so these are the only fields that code
 * can change after login.
 */
package com.zenlalin.bean;

/**
 * 登录返回的用户信息，保存在 SP 的 "USER" 中
 */
public class LoginBean {
    private String id;
    private String dataSourceId;
    private String authStatus;
    private String avatar;
    private String identityNo;
    private String merchantCode;
    // 0 未绑定机具，10 Normal，20 FeiYa（见 UserDataUtil.updateUserInfo）
    private int merchantType;
    private String mobilePhone;
    private String realName;
    // 10/20/30 领取机具状态
    private int receiveStatus;
    // yyyy-MM-dd
    private String vipOverTime;
    // JSON 键 "isVip"，与 MeInfoBean 相同
    private boolean isVip;

    public String getId() {
        return id;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    /**
     * An absent value leaves the field at Java's default of 0, which reads the same as no reader
     * bound.
     */
    public int getMerchantType() {
        return merchantType;
    }

    /**
     * No check here keeps the value to 0, 10 or 20.
     */
    public void setMerchantType(int merchantType) {
        this.merchantType = merchantType;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getRealName() {
        return realName;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public String getVipOverTime() {
        return vipOverTime;
    }

    public void setVipOverTime(String vipOverTime) {
        this.vipOverTime = vipOverTime;
    }

    /**
     * By JavaBeans naming, isVip and setVip describe a boolean property called vip, while the
     * field keeps the name isVip.
     */
    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }
}
