/*
 * Shows the receipt for one trade: initData takes the trade id from the "Swip_TradeId" extra and
 * getData posts it as JSON through OkGoUtils. On success the JSON is parsed into a SignedOrderBean
 * and each field is copied into its text view, with null fields shown as empty text. The rate type
 * decides whether the signature area is hidden or the stored signature image is loaded with Glide.
 * Together with the trade type, it also builds the deal type label through getDealType and
 * getTradeType. The loading dialog is shown before the request and dismissed in onFinish.
 */
package com.zenlalin.ui.home.swipe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.zenlalin.R;
import com.zenlalin.bean.SignedOrderBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.utils.ConvertUtil;
import com.zenlalin.utils.JsonMananger;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public final class SignedOrderActivity extends MyActivity {
    @BindView(R.id.signedorder_imageview)
    ImageView signedorder_imageview;
    @BindView(R.id.layout_signpad)
    LinearLayout layout_signpad;
    @BindView(R.id.signrder_name)
    TextView signrder_name;
    @BindView(R.id.signrder_serial)
    TextView signrder_serial;
    @BindView(R.id.signrder_device_serial)
    TextView signrder_device_serial;
    @BindView(R.id.signrder_dealtip)
    TextView signrder_dealtip;
    @BindView(R.id.layout_bankcardnum)
    RelativeLayout layout_bankcardnum;
    @BindView(R.id.signrder_cardnum)
    TextView signrder_cardnum;
    @BindView(R.id.signrder_dealtype)
    TextView signrder_dealtype;
    @BindView(R.id.signrder_dealtime)
    TextView signrder_dealtime;
    @BindView(R.id.signrder_dealmoney)
    TextView signrder_dealmoney;

    /**
     * Filled from the intent in initData and sent as the only request parameter.
     */
    String tradeId = "";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_signed_order;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            tradeId = bundle.getString("Swip_TradeId","");
            // An empty id skips the request and only shows a toast, leaving every field as the
            // layout defines it.
            if(!TextUtils.isEmpty(tradeId)){
                getData();
            }else {
                toast("订单ID为空");
            }
        }

    }

    private void getData(){
        showLoadingDialog();
        Map<String,String> map = new HashMap<>();
        map.put("tradeId", tradeId);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://pay-backend.example/jjf-api/api/trade/viewReceipt", map, new AbsPostJsonStringCb() {

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onSuccess(String output, String json) {
                SignedOrderBean signedOrderBean = JsonMananger.jsonToBean(json, SignedOrderBean.class);
                // Each text field falls back to "" when the bean field is null.
                signrder_name.setText(signedOrderBean.getPosMerchantName()==null?"":signedOrderBean.getPosMerchantName());
                signrder_serial.setText(signedOrderBean.getPosMerchantCode()==null?"":signedOrderBean.getPosMerchantCode());
                signrder_device_serial.setText(signedOrderBean.getTerminalId()==null?"":signedOrderBean.getTerminalId());
                signrder_dealtip.setText(signedOrderBean.getTradeOrderNo()==null?"":signedOrderBean.getTradeOrderNo());
                // The card row is shown only when a card number came back, masked to its first
                // three and last three characters, e.g. "6222001234567890" becomes
                // "622**********890".
                if(!TextUtils.isEmpty(signedOrderBean.getTradeCardNo())){
                    layout_bankcardnum.setVisibility(View.VISIBLE);
                    signrder_cardnum.setText(TextUtils.isEmpty(signedOrderBean.getTradeCardNo())?"":signedOrderBean.getTradeCardNo().substring(0,3)+"**********"+signedOrderBean.getTradeCardNo().substring(signedOrderBean.getTradeCardNo().length()-3));
                }
                // Rate type "40" hides the signature area entirely; for any other rate type the
                // stored signature path is appended to the backend base path and loaded into the
                // image view.
                if(TextUtils.equals(signedOrderBean.getRateType(),"40")){
                    layout_signpad.setVisibility(View.GONE);
                }else {
                    if(!TextUtils.isEmpty(signedOrderBean.getSignature())){
                        Glide.with(SignedOrderActivity.this).load("https://pay-backend.example/jjf-api/"+signedOrderBean.getSignature()).into(signedorder_imageview);
                    }
                }
                // The deal type reads as the getDealType label plus the getTradeType suffix, e.g.
                // rate "10" with trade type "0" gives the "10" label followed by "-S0", while rate
                // "30" gets no suffix.
                signrder_dealtype.setText(getDealType(signedOrderBean.getRateType())+ (signedOrderBean.getTradeType()==null?"":(getTradeType(signedOrderBean,signedOrderBean.getTradeType()))));
                signrder_dealtime.setText(signedOrderBean.getTradeTime()==null?"":signedOrderBean.getTradeTime());
                signrder_dealmoney.setText(signedOrderBean.getTradeAmount()!=null? ConvertUtil.formatPoint2(signedOrderBean.getTradeAmount()):"");

            }
            @Override
            public void onFinish() {
                // Dismissing here pairs with showLoadingDialog at the start of getData.
                dismissLoadingDialog();
                super.onFinish();
            }
        }));
    }

    /**
     * Maps the rate type codes "10", "20", "30" and "40" to their display labels; empty input or
     * any other code gives "".
     */
    public String getDealType(String dealtype){
        String type = "";
        if(TextUtils.isEmpty(dealtype)) return type;
        switch(dealtype){
            case "10":type="普通消费";break;
            case "20":type="精选消费";break;
            case "30":type="云闪付消费";break;
            case "40":type="扫码消费";break;
        }
        return type;
    }

    /**
     * The suffix is empty when the rate type is empty, "30" or "40"; otherwise it is "-S0" when t
     * is "0" and "-T1" for any other value of t.
     */
    public String getTradeType(SignedOrderBean signedOrderBean,String t){
        String type = "";
        if(!TextUtils.isEmpty(signedOrderBean.getRateType())){
            if(TextUtils.equals(signedOrderBean.getRateType(),"30") || TextUtils.equals(signedOrderBean.getRateType(),"40")){
                type = "";
            }else {
                if(TextUtils.equals(t,"0")){
                    type = "-S0";
                }else {
                    type = "-T1";
                }
            }
        }
        return type;
    }

}
