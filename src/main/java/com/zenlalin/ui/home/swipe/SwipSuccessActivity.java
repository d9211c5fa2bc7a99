/*
 * Shows a successful swipe with the amount and deal time label from the intent extras, and keeps
 * the trade id and swipe type for its two buttons. The receipt button opens SignedOrderActivity
 * with the trade id under the same "Swip_TradeId" key that activity reads. The continue button
 * restarts SwipeActivity with the same swipe type and finishes.
 */
package com.zenlalin.ui.home.swipe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.user.Constant;

public final class SwipSuccessActivity extends MyActivity {
    @BindView(R.id.swipsuccess_money)
    TextView swipsuccess_money;
    @BindView(R.id.getmoney_notice)
    TextView getmoney_notice;
    int swipType = Constant.Swip_Type_Normal;
    String tradeId = "";
    String Swip_mMoney = "";
    String dealTimeType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swip_success;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            swipType = bundle.getInt(Constant.Swip_Type,Constant.Swip_Type_Normal);
            tradeId = bundle.getString("Swip_TradeId","");

            Swip_mMoney = bundle.getString("Swip_mMoney","");
            swipsuccess_money.setText(TextUtils.isEmpty(Swip_mMoney)?"":Swip_mMoney);

            // A missing label falls back to the consumption label "消费" rather than an empty
            // string.
            dealTimeType = bundle.getString("Swip_dealTimeType","消费");
            getmoney_notice.setText(dealTimeType);

        }
    }

    @Override
    protected void initData() {

    }

    @Override
    @OnClick({R.id.swip_success_signedorder,R.id.swip_success_toswip})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.swip_success_signedorder://查看小票

                // With an empty trade id only a toast is shown; in either branch this screen stays
                // open, so going back from the receipt returns here.
                if(!TextUtils.isEmpty(tradeId)){
                    Bundle bundle = new Bundle();
                    bundle.putString("Swip_TradeId",tradeId);
                    startActivity(SignedOrderActivity.class, bundle);
                }else {
                    toast("订单ID为空");
                }
                break;
            case R.id.swip_success_toswip://继续刷卡

                Bundle bundle = new Bundle();
                bundle.putInt(Constant.Swip_Type,swipType);
                // The swipe type is carried forward so the new swipe keeps the mode this one used,
                // and finish keeps this screen out of the back stack.
                startActivity(SwipeActivity.class, bundle);
                finish();

                break;
        }
    }
}
