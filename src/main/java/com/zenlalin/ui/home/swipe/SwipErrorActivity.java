/*
 * Shows a failed card swipe: initView reads the swipe type, error code, deal time label and amount
 * from the intent extras into fields and text views. The receipt button in this layout is
 * relabelled to return to the home screen and only finishes. The continue button starts
 * SwipeActivity with the same swipe type and closes this screen.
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

public final class SwipErrorActivity extends MyActivity {
    @BindView(R.id.swip_result_tv)
    TextView swip_result_tv;
    @BindView(R.id.swipsuccess_money)
    TextView swipsuccess_money;
    @BindView(R.id.getmoney_notice)
    TextView getmoney_notice;
    @BindView(R.id.swip_success_signedorder)
    TextView swip_success_signedorder;

    /**
     * Stays Swip_Type_Normal when the extra is absent and is passed back to SwipeActivity on
     * retry, so the next swipe uses the same mode.
     */
    int swipType = Constant.Swip_Type_Normal;
    String Swip_mMoney = "";
    String swip_ErrorCode = "";
    String dealTimeType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swip_error;
    }

    @Override
    protected void initView() {
        swip_success_signedorder.setText("返回首页");
        swip_result_tv.setTextColor(getResources().getColor(R.color.gray999999));
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            swipType = bundle.getInt(Constant.Swip_Type,Constant.Swip_Type_Normal);
            swip_ErrorCode = bundle.getString("Swip_ErrorCode","");
            // An empty error code still shows the prefix label, followed by nothing.
            swip_result_tv.setText("错误响应码："+swip_ErrorCode);

            dealTimeType = bundle.getString("Swip_dealTimeType","");
            // Unlike the success screen, a missing label falls back to "", leaving the notice
            // empty.
            getmoney_notice.setText(dealTimeType);

            Swip_mMoney = bundle.getString("Swip_mMoney","");
            swipsuccess_money.setText(TextUtils.isEmpty(Swip_mMoney)?"":Swip_mMoney);

        }
    }

    @Override
    protected void initData() {

    }

    @Override
    @OnClick({R.id.swip_success_signedorder,R.id.swip_success_toswip})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.swip_success_signedorder://返回首页

                finish();

                break;
            case R.id.swip_success_toswip://继续刷卡

                Bundle bundle = new Bundle();
                bundle.putInt(Constant.Swip_Type,swipType);
                startActivity(SwipeActivity.class, bundle);
                // Finishing after the start means that going back from the new swipe screen does
                // not return to this error screen.
                finish();

                break;
        }
    }
}
