/*
 * Collects a name, ID number, phone number and bank card number and posts them for card
 * verification. The result code starts as failure in initData and becomes success only when the
 * request succeeds, just before the screen closes. A card number passed in the extras is filled in
 * and locked.
 */
package com.zenlalin.ui.mine.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.helper.InputTextHelper;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.user.Constant;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 四要素认证
 */
public final class FourPartAuthActivity extends MyActivity {

    @BindView(R.id.btn_fourpart_commit)
    Button btn_fourpart_commit;
    @BindView(R.id.et_fourpart_name)
    EditText et_fourpart_name;
    @BindView(R.id.et_fourpart_id)
    EditText et_fourpart_id;
    @BindView(R.id.et_fourpart_phone)
    EditText et_fourpart_phone;
    @BindView(R.id.et_fourpart_bankcard)
    EditText et_fourpart_bankcard;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fourpart_auth;
    }

    @Override
    protected void initView() {
        Bundle sendBundle = getIntent().getExtras();
        if (sendBundle != null) {
            // The card comes from the caller's extras. When it is present, focus is disabled on
            // the field, so the user cannot edit it and the passed card is the one submitted.
            String cardNumber = sendBundle.getString(Constant.FourPartAuth_CardNo, "");
            if (!TextUtils.isEmpty(cardNumber)) {
                et_fourpart_bankcard.setText(cardNumber);
                et_fourpart_bankcard.setFocusable(false);
                et_fourpart_bankcard.setFocusableInTouchMode(false);
            }
        }
        // Links the commit button to the name, ID and phone fields. The bank card field is not
        // included, so apply() checks it itself.
        InputTextHelper.with(this).setMain(btn_fourpart_commit).addView(et_fourpart_name).addView(et_fourpart_id).addView(et_fourpart_phone).build();
    }

    @Override
    protected void initData() {
        // Sets failure in advance, so leaving the screen any way other than a successful request
        // returns authCode_fail to the caller.
        setResult(Constant.authCode_fail, null);
    }

    @OnClick(R.id.btn_fourpart_commit)
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_fourpart_commit) {
            apply();
        }
    }

    private void apply() {
        // Checks run in this order: phone, then card, then ID. The first one that fails shows its
        // toast and stops. The phone must be exactly 11 characters after trimming, and the name is
        // not checked here.
        if (et_fourpart_phone.getText().toString().trim().length() != 11) {
            toast("请输入正确的手机号码");
            return;
        } else if (et_fourpart_bankcard.getText().toString().trim().length() == 0) {
            toast("请输入银行卡号");
            return;
        } else if (et_fourpart_id.getText().toString().trim().length() == 0) {
            toast("请输入身份证号");
            return;
        }
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("realName", et_fourpart_name.getText().toString().trim());
        map.put("identityNo", et_fourpart_id.getText().toString().trim());
        map.put("bankPhone", et_fourpart_phone.getText().toString().trim());
        map.put("cardNo", et_fourpart_bankcard.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://pay-api.example/jjf-api/api/debitcard/authMagneticCard",
                map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String message, String data) {
                // Success replaces the failure result set in initData, and the screen closes right
                // away.
                setResult(Constant.authCode, null);
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                toast("出异常了");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

        }));
    }


}
