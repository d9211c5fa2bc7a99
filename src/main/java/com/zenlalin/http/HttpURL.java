/*
 * Holds every server endpoint as a string constant. Most are built by appending a path to HOST,
 * which in turn extends ROOT. Because each value joins only constants, it is fixed when the class
 * loads, and nothing here changes at run time. Each group shares a path segment under api/, such
 * as debitcard, trade, duiYu or living, so moving a group on the server means editing each of its
 * lines.
 */
package com.zenlalin.http;

/**
 * 全部接口地址
 */
public class HttpURL {
    //ROOT          服务器域名
    //HOST          接口地址
    public static final String ROOT = "https://terminal.example/";          //服务器域名

    /**
     * Every URL written as HOST plus a path depends on this prefix, so editing ROOT or this
     * segment moves all of them at once. For example, Login becomes ROOT followed by
     * jjf-api/login.
     */
    public static final String HOST = ROOT + "jjf-api/";           //接口地址
    /**
     * Holds the same segment that HOST appends to ROOT, but with no scheme or host, so on its own
     * it is a relative path, not a usable URL.
     */
    public static final String API = "jjf-api/";
    /**
     * A prefix rather than a complete endpoint: it ends in a slash, so a further name must be
     * appended before it can be requested.
     */
    public static final String protocol = HOST + "api/protocol/";   //协议地址前缀

    /**
     * Sits directly under HOST, outside the api/ path that every other endpoint in this class
     * uses.
     */
    public static final String Login = HOST + "login";                      //登录

    public static final String Register = HOST + "api/common/register";      //注册

    public static final String info = HOST + "api/common/info";             //获取开户用户信息

    public static final String reset = HOST + "api/common/reset";           //重置登录密码(忘记登录密码)

    public static final String resetPwd = HOST + "api/common/resetPwd";     //重置密码（修改登录密码）

    public static final String modifyPhone = HOST + "api/common/modifyPhone";   //修改绑定手机

    public static final String modifyPwd = HOST + "api/common/modifyPwd";   //设置/修改支付密码

    public static final String vertifyLoginPwd = HOST + "api/account/vertifyLoginPwd";  //验证登陆密码

    public static final String getSmsCode = HOST + "api/common/getSmsCode";     //发送短信

    public static final String verifySmsCode = HOST + "api/common/verifySmsCode";     //验证短信

    public static final String getLatestVersion = HOST + "api/version/getLatestVersion";   //查询最新版本

    //申请成为代理商
    public static final String apply = HOST + "api/agent/apply";

    //更新消息接收开关
    public static final String updateMessageSwitch = HOST + "api/account/updateMessageSwitch";

    //上传头像
    public static final String uploadHeadImage = HOST + "api/common/uploadHeadImage";
    //--------------------------------------------------------------------
    //**账户-借记卡**
    //获取借记卡
    public static final String getDebitCard = HOST + "api/debitcard/getDebitCard";
    //认证实名
    public static final String authRealName = HOST + "api/debitcard/authRealName";
    //认证银行卡
    public static final String authCard = HOST + "api/debitcard/authCard";
    //获取认证信息
    public static final String getMagneticCard = HOST + "api/debitcard/getMagneticCard";
    // 更換銀行卡
    public static final String updateDebitCard = HOST + "api/debitcard/updateDebitCard";
    //绑定银行卡设备
    public static final String bindDevice = HOST + "api/debitcard/bindDevice";

    //四要素验证
    public static final String fourCodeVerify = HOST + "api/common/fourCodeVerify";

    //三要素验证
    public static final String threeCodeVerify = HOST + "api/common/threeCodeVerify";

    //四要素认证
    public static final String authDebitCard = HOST + "api/debitcard/authDebitCard";

    /**
     * Shares the api/debitcard/ path with the card endpoints above, so it moves with that group.
     */
    public static final String authMagneticCard = HOST + "api/debitcard/authMagneticCard";

    //--------------------------------------------------------------------
    // ** pos交易 **
    //获取信息
    public static final String getInfo = HOST + "api/trade/getInfo";

    //获取设备状态
    public static final String getDevice = HOST + "api/trade/getDevice";

    //签到接口
    public static final String signIn = HOST + "api/trade/signIn";

    //消费接口
    public static final String consumption = HOST + "api/trade/consumption";

    // 勾兑交易
    public static final String submitConfirm = HOST + "api/trade/submitConfirm";

    /**
     * Belongs to the api/trade/ group with the POS calls above.
     */
    public static final String viewReceipt = HOST + "api/trade/viewReceipt";

    //--------------------------------------------------------------------
    //**账户-扫码**
    //扫码收款
    public static final String scanCode = HOST + "api/trade/scanCode";

    //提交扫码
    public static final String submitScanCode = HOST + "api/trade/submitScanCode";

    //获取二维码
    public static final String getReceive = HOST + "api/receive/getReceive";

    //保存实名信息二维码
    public static final String saveReceive = HOST + "api/receive/saveReceive";
    //--------------------------------------------------------------------
    // ** 日志-资金流水 **
    //获取押金
    public static final String getDeposit = HOST + "api/debitOrder/getDeposit";

    //退押余额接口
    public static final String retreatDeposit = HOST + "api/debitOrder/retreatDeposit";

    //--------------------------------------------------------------------
    //** 帮助-产品介绍 **
    public static final String getBannerList = HOST + "api/banner/getList";

    //** 首页-对于钱包 **
    //注册接口
    public static final String duiYuRegister = HOST + "api/duiYu/duiYuRegister";
    //对于钱包余额
    public static final String DuiYusurplus = HOST + "api/duiYu/surplus";
    //兑换明细
    public static final String convertDetail = HOST + "api/duiYu/convertDetail";
    //兑换货币
    public static final String duiYuConvertGold = HOST + "api/duiYu/duiYuConvertGold";
    //--------------------------------------------------------------------
    //** 招卡贷 **
    public static final String CardBank = ROOT + "jjf-api/api/zkCrad/CardBank";

    /**
     * Like CardBank just above, this constant and the next two write ROOT plus jjf-api/ out in
     * full instead of using HOST. The result is the same today, but editing the segment inside
     * HOST would leave these four unchanged.
     */
    public static final String loanSave = ROOT + "jjf-api/api/zkLoan/loanSave";

    /**
     * Same ROOT plus jjf-api/ construction as loanSave, not HOST.
     */
    public static final String loanList = ROOT + "jjf-api/api/zkLoan/loanList";

    /**
     * Same ROOT plus jjf-api/ construction, under the zkCrad path shared with CardBank.
     */
    public static final String saveCard = ROOT + "jjf-api/api/zkCrad/saveCard";
    //--------------------------------------------------------------------
    //** 活体认证接口**
    //活体认证接口
    public static final String livingDetectionAuth = HOST + "api/living/livingDetectionAuth";
    /**
     * Uses the api/device/ path, unlike the api/living/ entries around it.
     */
    public static final String getDeviceInfo = HOST + "api/device/getDeviceInfo";
    //银行卡三要素
    public static final String bankCardThreeFactorAuth = HOST + "api/living/bankCardThreeFactorAuth";
    //银行卡四要素
    public static final String bankCardFourFactorAuth = HOST + "api/living/bankCardFourFactorAuth";
    //人与身份证认证
    public static final String manAndIdCardAuth = HOST + "api/living/manAndIdCardAuth";
    //银行卡OCR
    public static final String bankCardOCR = HOST + "api/living/bankCardOCR";
    //人与活体认证
    public static final String manAndlivingAuth = HOST + "api/living/manAndlivingAuth";
    //获取积分列表
    public static final String getScoreList = HOST + "api/score/getList";
    //获取公告列表
    public static final String getNoticeList = HOST + "api/notice/getList";
    //保存用户意见
    public static final String saveOpinion = HOST + "api/opinion/saveOpinion";

    /**
     * These four share the api/tradeOrder/ path and, like most constants here, are built from
     * HOST.
     */
    public static final String getMposMemberOrderList= HOST+"api/tradeOrder/getMposMemberOrderList";
    public static final String sumTradeAmount= HOST+"api/tradeOrder/sumTradeAmount";
    public static final String getTradeOrderList= HOST+"api/tradeOrder/getTradeOrderList";
    public static final String getTraderOrderDetail= HOST+"api/tradeOrder/getTraderOrderDetail";
    //积分消费合计
    public static final String surplus = HOST + "api/score/surplus";

    //获取常用联系人列表
    public static final String getContactList = HOST + "api/contact/getList";
}
