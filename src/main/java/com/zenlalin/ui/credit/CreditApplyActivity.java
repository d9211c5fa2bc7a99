/*
 * Collects a name, an ID number and a phone number for the card picked in CreditActivity and posts
 * them together with the station channel id received under "CREDIT_CHANNEL". The commit button
 * calls apply, which validates the input, shows the loading dialog and sends the request; onFinish
 * hides the dialog. A reply that carries a link opens it in BankViewActivity.
 */
package com.zenlalin.ui.credit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlalin.R;
import com.zenlalin.bean.CreditApplyBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.helper.InputTextHelper;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.utils.JsonMananger;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * desc : 办卡
 */

public final class CreditApplyActivity extends MyActivity {

    @BindView(R.id.btn_credit_apply_commit)
    Button btn_credit_apply_commit;
    @BindView(R.id.et_credit_apply_name)
    EditText et_credit_apply_name;
    @BindView(R.id.et_credit_apply_id)
    EditText et_credit_apply_id;
    @BindView(R.id.et_credit_apply_phone)
    EditText et_credit_apply_phone;
    String stationChannelId = "";

    @Override
    protected void initView() {
        InputTextHelper.with(this).setMain(btn_credit_apply_commit).addView(et_credit_apply_name).addView(et_credit_apply_id).addView(et_credit_apply_phone).build();
        // stationChannelId stays "" when there are no extras, and apply then refuses to send.
        if (getIntent().getExtras() != null) {
            stationChannelId = getIntent().getExtras().getString("CREDIT_CHANNEL", "");
        }
    }

    @OnClick(R.id.btn_credit_apply_commit)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_credit_apply_commit) {
            apply();
        }
    }


    private void apply() {

        // Only the length is checked: any trimmed value of exactly 11 characters passes, digits or
        // not. Name and ID are sent trimmed but are not validated.
        if (et_credit_apply_phone.getText().toString().trim().length() != 11) {
            toast("请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(stationChannelId)) {
            toast("stationChannelId为空");
            return;
        }
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("name", et_credit_apply_name.getText().toString().trim());
        map.put("idCard", et_credit_apply_id.getText().toString().trim());
        map.put("mobile", et_credit_apply_phone.getText().toString().trim());
        map.put("stationChannelId", stationChannelId);
        String url = "https://api.cardservice.example/jjf-api/api/zkCrad/saveCard";
        OkGoUtils.RequestOption option = new OkGoUtils.RequestOption(this, url, map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String result, String msg) {
                // msg is parsed as a CreditApplyBean. A non-empty attributes.url opens in
                // BankViewActivity under "CREDIT_HTTPURL" and this form finishes, so back does not
                // return to it. With no link, a toast is shown and the form stays open.
                CreditApplyBean bean = JsonMananger.jsonToBean(msg, CreditApplyBean.class);
                if (bean.getAttributes() != null && !TextUtils.isEmpty(bean.getAttributes().getUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CREDIT_HTTPURL", bean.getAttributes().getUrl());
                    startActivity(BankViewActivity.class, bundle);
                    finish();
                } else {
                    toast("未获取链接");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onError(Response<String> response) {

            }

        });
        OkGoUtils.postJsonStringCallback(option);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_apply;
    }

    @Override
    protected void initData() {

    }
}
