/*
 * Shared constants for the app: string keys whose text equals their field name, integer request,
 * result and type codes, and a few settings. Many fields are public static but not final, so a
 * value such as Device_Type or refreshHomePage is whatever code last assigned, which may differ
 * from the initial value shown.
 */
package com.zenlalin.user;

public class Constant {

    public static String FLAG_AUTO_LOGIN = "FLAG_AUTO_LOGIN";

    public static String KEY_AreaCode = "KEY_AreaCode";

    public static boolean refreshHomePage = true;

    public static int Version_Device = 10;
    /**
     * UserDataUtil.updateUserInfo uses Version_Device_Normal and Version_Device_FeiYa as bounds. A
     * merchant type from 10 to 19 is stored as 10, 0 stays 0, and any other value, such as 5 or
     * 25, becomes 20, so changing either number changes that mapping.
     */
    public static int Version_Device_Normal = 10;//正式余下
    public static int Version_Device_FeiYa = 20;

    public static String keyword = "MyJiujpay";

    /**
     * Kept as text rather than an int, so callers receive the page size as the string "15".
     */
    public static String pageSize = "15";

    public static String KEY_Magnetic_Auth = "KEY_Magnetic_Auth";
    public static String KEY_Magnetic_CardNo = "KEY_Magnetic_CardNo";
    public static String KEY_Rate = "KEY_Rate";
    public static String KEY_ServiceCharge = "KEY_ServiceCharge";
    public static String KEY_IP = "KEY_IP";
    public static String KEY_IsFirstTime = "KEY_IsFirstTime";

    public static String KEY_SWIP_MONEY = "KEY_SWIP_MONEY";
    public static String KEY_SWIP_Time = "KEY_SWIP_Time";
    public static String KEY_SWIP_Merchant = "KEY_SWIP_Merchant";
    public static String KEY_SWIP_ORDERNUM = "KEY_SWIP_ORDERNUM";


    public static String SWIPE_SIGN_PAY = "SWIPE_SIGN_PAY"; //刷卡后签名
    public static String Rule_Company = "Rule_Company";

    /**
     * Unlike GET_BY_ALBUM and the two auth codes below, PHOTO_REQUEST_CUT is not final. It is
     * therefore not a compile-time constant, cannot serve as a switch case label, and can be
     * reassigned.
     */
    public static int PHOTO_REQUEST_CUT = 0xAA0C;

    public static final int GET_BY_ALBUM = 0xAA0D;

    public static int CODE_SelectPos_For_Swip = 2;


    public static String CODE_SelectPos_Type = "CODE_SelectPos_Type";
    public static int CODE_SelectPos_Just_Bind = 1;
    public static int CODE_SelectPos_BindSuccess = 10023;
    public static String CODE_SelectPos_DeviceCode = "CODE_SelectPos_DeviceCode";
    public static String CODE_SelectPos_CSN = "CODE_SelectPos_CSN";

    public static String CODE_BindCard_Name = "CODE_BindCard_Name";
    public static String CODE_BindCard_Idcard = "CODE_BindCard_Idcard";
    public static String CODE_BindCard_CardType = "CODE_BindCard_CardType";

    public static String FourPartAuth_CardNo = "FourPartAuth_CardNo";
    public static final int authCode = 0xAA2E;
    public static final int authCode_fail = 0xAA2C;

    public static final String ACCOUNT = "YOUR_ACCOUNT";
    public static final String SECRET = "YOUR_SECRET";

    public static final String CREDIT_CHANNEL = "CREDIT_CHANNEL";
    public static final String CREDIT_HTTPURL = "CREDIT_HTTPURL";
    public static final String MerchantType_Jingxuan = "MerchantType_Jingxuan";
    public static final String MerchantType_Putong = "MerchantType_Putong";
    public static final String Swip_ErrorCode = "Swip_ErrorCode";
    public static final String Swip_TradeId = "Swip_TradeId";
    public static int Swip_Type_Normal = 0;  // 默认不连接
    public static int Swip_Type_FlashPay = 1; //闪付 IC ic FlashPay

    public static int Swip_Type_qrCode = 2; //  D20二维码支付 QR
    public static int Swip_Type_FlashPayOr2dCode = 3; //闪付或者二维码ic“标签” 验卡 FQ
    /**
     * Key name that goes with the four Swip_Type_* codes above, whose values run from 0 to 3.
     */
    public static String Swip_Type = "Swip_Type"; //闪付 IC

    public static int Device_Type_M35 = 10;//明华M35
    public static int Device_Type_Mp100 = 20;//明华M100
    /**
     * Starts equal to Device_Type_M35 (10). Because it is not final, it can be switched to
     * Device_Type_Mp100 (20) at run time, and readers see the current value.
     */
    public static int Device_Type = 10;//明华M35

    public static String resetPassword = "reset_password";

    public static final String FlashType_swip = "FlashType_swip";
    public static final String FlashType_qrcode = "FlashType_qrcode";

    public static final String SAVE_IMEI = "save_imei";

    public static final String LOAN_DETAIL = "LOAN_DETAIL";

    public static final String MODIFY_PHONE_TYPE = "MODIFY_PHONE_TYPE";

    public static String hotFixAPKVersionCode = "hotFixAPKVersionCode";
    public static String hotFixCode = "hotFixCode";

    public static final String TimeType_T1 = "TimeType_T1";
    public static final String TimeType_S0 = "TimeType_S0";

    public static final String Swip_dealTimeType = "Swip_dealTimeType";

    public static final String Swip_mMoney = "Swip_mMoney";

    /**
     * Groups two more key names; like most outer fields, they are static but not final.
     */
    public static class SpKey {
        public static String Key_agentAccount = "Key_agentAccount";
        public static String Key_agentPw = "Key_agentPw";
    }

}
