/*
 * Lists the verification-code purpose strings; every value is identical to its field name, for
 * example register holds "register" and setPayPwd holds "setPayPwd".
 */
package com.zenlalin.http;

public class VerifyCodeType {
    /** 注册 */
    public static String register = "register";
    /** 修改手机 */
    public static String modifyPhone = "modifyPhone";
    /** 忘记密码 */
    public static String forgetPwd = "forgetPwd";
    /** 修改密码 */
    public static String modifyPwd = "modifyPwd";
    /** 设置支付密码 */
    public static String setPayPwd = "setPayPwd";
    /** 更换银行卡 */
    public static String modifyBankCard = "modifyBankCard";
}
