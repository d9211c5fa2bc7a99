/*
 * Loads one trade order by the id passed in the "Swip_TradeId" extra and fills a detail screen
 * with its status, amounts, type, masked card number, terminal, time, order number, response note
 * and settlement status. initView starts the request, and the success callback turns each coded
 * field into display text through the helper methods, using "无" for empty fields. getTradeStatus
 * does more than map a code: for a successful trade it also shows and wires the button that opens
 * SignedOrderActivity with the same id. The trade type label depends on the logged-in user's
 * merchant type.
 */
package com.zenlalin.ui.mine.tradequery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;

import com.zenlalin.R;
import com.zenlalin.bean.TradeDetailBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.ui.home.swipe.SignedOrderActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.utils.ConvertUtil;
import com.zenlalin.utils.JsonMananger;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public final class TradeDetailActivity extends MyActivity {


    @BindView(R.id.deal_status)
    TextView deal_status;//交易状态
    @BindView(R.id.deal_money)
    TextView deal_money;//交易金额
    @BindView(R.id.deal_out_money)
    TextView deal_out_money;//交易结算金额
    @BindView(R.id.deal_type)
    TextView deal_type;//交易类型
    @BindView(R.id.layout_bankcardnum)
    RelativeLayout layout_bankcardnum;//交易卡号
    @BindView(R.id.deal_bankcardnum)
    TextView deal_bankcardnum;//交易卡号
    @BindView(R.id.deal_device_num)
    TextView deal_device_num;//终端号
    @BindView(R.id.deal_deal_time)
    TextView deal_deal_time;//交易时间
    @BindView(R.id.deal_deal_water_num)
    TextView deal_deal_water_num;//订单号
    @BindView(R.id.deal_respon_code)
    TextView deal_respon_code;//返回应答
    @BindView(R.id.deal_out_money_status)
    TextView deal_out_money_status;//结算状态
    @BindView(R.id.btn_goto_signorder)
    AppCompatButton btn_goto_signorder;//跳转到电子签名页面

    /**
     * Set once in initView, then used by getData for the request and by the sign-order button for
     * the next screen.
     */
    String tradeId = "";//交易id号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_detail;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // An empty id skips the request, so no field is filled and only a toast is shown.
            tradeId = intent.getExtras().getString("Swip_TradeId", "");
            if (!TextUtils.isEmpty(tradeId)) {
                getData();
            } else {
                toast("订单ID为空");
            }
        }
    }

    @Override
    protected void initData() {

    }

    private void getData() {
        showLoadingDialog();
        String url = "https://pay-api.example/jjf-api/api/tradeOrder/getTraderOrderDetail";
        Map<String, String> map = new HashMap<>();
        // The request body holds only the trade id, under the key Id.
        map.put("Id", tradeId);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), url, map, new AbsPostJsonStringCb() {


            @Override
            public void onSuccess(String responsStr, String statusStr) {
                // The bean is parsed from the second callback argument, statusStr, not from
                // responsStr.
                TradeDetailBean tradeDetailBean = JsonMananger.jsonToBean(statusStr, TradeDetailBean.class);
                deal_status.setText(TextUtils.isEmpty(tradeDetailBean.getTradeStatus()) ? "无" : getTradeStatus(tradeDetailBean.getTradeStatus()));
                // Amounts are shown through ConvertUtil.formatPoint2; an empty amount shows 无
                // instead.
                deal_money.setText(TextUtils.isEmpty(tradeDetailBean.getTradeAmount()) ? "无" : ConvertUtil.formatPoint2(tradeDetailBean.getTradeAmount()));
                deal_out_money.setText(TextUtils.isEmpty(tradeDetailBean.getSettleAmount()) ? "无" : ConvertUtil.formatPoint2(tradeDetailBean.getSettleAmount()));
                // For the merchant type Constant.Version_Device_FeiYa, each of the codes 10, 20,
                // 30 and 40 has its own label and getTradeType is not used; any other code, such
                // as "50", shows 未知.
                if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa) {
                    //对于版本FeiYa版本，需要展示交易类型。
                    if (!TextUtils.isEmpty(tradeDetailBean.getRateType())) {
                        String tradeType="";
                        switch (tradeDetailBean.getRateType()){
                            case "10":
                                tradeType="普通消费";
                                break;
                            case "20":
                                tradeType="精选消费";
                                break;
                            case "30":
                                tradeType="闪付";
                                break;
                            case "40":
                                tradeType="扫码消费";
                                break;
                                default:
                                    tradeType="未知";
                                    break;
                        }
                        deal_type.setText(tradeType);
                    } else {
                        deal_type.setText("未知");
                    }
                } else {//对于普通版本
                    // Outside FeiYa, an empty rate type shows "未知", and rate types other than 30
                    // and 40 are shown as 精选消费 plus the S0/T1 label from getTradeType.
                    if (TextUtils.isEmpty(tradeDetailBean.getRateType())) {
                        deal_type.setText("未知");
                    } else if (TextUtils.equals(tradeDetailBean.getRateType(), "30")) {
                        deal_type.setText("闪付");
                    }else if (TextUtils.equals(tradeDetailBean.getRateType(), "40")){
                        deal_type.setText("扫码消费");
                    } else {
                        deal_type.setText("精选消费" + "-" + getTradeType(tradeDetailBean.getTradeType()));
                    }
                }
                // The card row is only made visible here, so scan payments (rate type 40) and
                // trades with no card number get no card row. Mask example: 6222021234567890 shows
                // as 622**********890, which is three leading and three trailing characters around
                // ten stars, whatever the length.
                if (!(TextUtils.equals(tradeDetailBean.getRateType(), "40"))&&!TextUtils.isEmpty(tradeDetailBean.getTradeCardNo())) {//交易类型若为扫码消费则不需要显示卡号
                    layout_bankcardnum.setVisibility(View.VISIBLE);
                    deal_bankcardnum.setText(tradeDetailBean.getTradeCardNo().substring(0, 3) + "**********" + tradeDetailBean.getTradeCardNo().substring(tradeDetailBean.getTradeCardNo().length() - 3));
                }
                deal_device_num.setText(TextUtils.isEmpty(tradeDetailBean.getDeviceCode()) ? "无" : tradeDetailBean.getDeviceCode());
                deal_deal_time.setText(TextUtils.isEmpty(tradeDetailBean.getTradeTime()) ? "无" : tradeDetailBean.getTradeTime());
                deal_deal_water_num.setText(TextUtils.isEmpty(tradeDetailBean.getTradeOrderNo()) ? "无" : tradeDetailBean.getTradeOrderNo());
                deal_respon_code.setText(TextUtils.isEmpty(tradeDetailBean.getTradeNote()) ? "无" : tradeDetailBean.getTradeNote());
                deal_out_money_status.setText(TextUtils.isEmpty(tradeDetailBean.getSettleStatus()) ? "无" : getSettleStatus(tradeDetailBean.getSettleStatus()));

            }

            // Errors leave the fields unfilled, and no message is shown here.
            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading dialog is dismissed after the parent's onFinish has run.
                dismissLoadingDialog();
            }
        }));
    }
    /**
     * Returns 扫码交易 only for rate type 40, otherwise 无.
     */
    private String getCardType(TradeDetailBean tradeDetailBean){
        if (TextUtils.equals(tradeDetailBean.getRateType(),"40")){
            return "扫码交易";
        }else{
            return "无";
        }
    }

    /**
     * Only "0" maps to S0; every other value, null included, maps to T1, so a missing trade type
     * still reads as T1.
     */
    public String getTradeType(String tradeType) {
        if (TextUtils.equals(tradeType, "0")) {
            return "S0";
        } else {
            return "T1";
        }
    }

    /**
     * For code 1 this also makes btn_goto_signorder visible and sets its click listener, which
     * passes tradeId on to SignedOrderActivity. Codes other than 0 and 1 read as 交易失败 and leave
     * the button as it was.
     */
    public String getTradeStatus(String tradeType) {
        if (TextUtils.equals(tradeType, "0")) {
            return "处理中";
        } else if (TextUtils.equals(tradeType, "1")) {
            btn_goto_signorder.setVisibility(View.VISIBLE);
            btn_goto_signorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Swip_TradeId", tradeId);
                    startActivity(SignedOrderActivity.class, bundle);
                }
            });
            return "交易成功";
        } else {
            return "交易失败";
        }
    }

    /**
     * Only 0, 1 and 2 are mapped, and any other value, for example "3", reads as 无需结算. The caller
     * shows 无 for an empty status and does not call this method in that case.
     */
    public String getSettleStatus(String settleStatus) {

        if (TextUtils.equals(settleStatus, "0")) {
            return "未清算";
        } else if (TextUtils.equals(settleStatus, "1")) {
            return "成功";
        } else if (TextUtils.equals(settleStatus, "2")) {
            return "失败";
        } else {
            return "无需结算";
        }

    }
}
