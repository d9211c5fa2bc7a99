/*
 * Resets the login password by SMS. Tapping the countdown view asks for a forget-password code for
 * an 11-character phone number, and the commit button sends phone, both password entries and the
 * code to the reset endpoint. InputTextHelper ties the commit button to the four inputs, and the
 * countdown is reset whenever the code request is refused locally or fails, so a code can be asked
 * for again. Only a successful reset closes the screen.
 */
package com.zenlalin.ui.mine;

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
import com.zenlalin.http.VerifyCodeType;
import com.zenlalin.widget.CountdownView;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回登录密码
 */
public final class FindPWActivity extends MyActivity {

    @BindView(R.id.et_login_phone)
    EditText et_login_phone;
    @BindView(R.id.et_set_paypw_code)
    EditText et_set_paypw_code;
    @BindView(R.id.cv_findpw_countdown)
    CountdownView mCountdownView;
    @BindView(R.id.et_password_first)
    EditText et_password_first;
    @BindView(R.id.et_password_second)
    EditText et_password_second;
    @BindView(R.id.btn_findpw_commit)
    Button btn_findpw_commit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initView() {
        InputTextHelper.with(this)
                .setMain(btn_findpw_commit)
                .addView(et_login_phone)
                .addView(et_set_paypw_code)
                .addView(et_password_first)
                .addView(et_password_second)
                .build();
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.cv_findpw_countdown, R.id.btn_findpw_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_findpw_countdown:
                // Only the untrimmed length is checked: "1381234567 " passes as 11 characters but
                // is sent trimmed as 10.
                if (et_login_phone.getText().toString().length() != 11) {
                    toast("手机号输入不正确");
                    mCountdownView.resetState();
                    return;
                }
                Map map = new HashMap();
                map.put("mobilePhone", et_login_phone.getText().toString().trim());
                map.put("smsType", VerifyCodeType.forgetPwd);
                OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(FindPWActivity.this, "https://api.zenlalin.example/jjf-api/api/common/getSmsCode", map, new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String respCode, String data) {
                        toast("验证码已发送，请注意查收");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Resetting the countdown on failure lets the user request a new code at
                        // once.
                        mCountdownView.resetState();
                    }
                }));
                break;
            case R.id.btn_findpw_commit:
                findLoginPw();
                break;
        }
    }

    private void findLoginPw() {
        // Both entries are compared after trimming, so "abc " and "abc" count as equal; two empty
        // entries also pass.
        if (!et_password_first.getText().toString().trim().equals(et_password_second.getText().toString().trim())) {
            toast("两次输入的新密码不一致，请重新输入");
            return;
        }
        // Only emptiness is checked before trimming, so a code of spaces passes here and is sent
        // as an empty string.
        if (TextUtils.isEmpty(et_set_paypw_code.getText().toString())){
            toast("请填入短信验证码");
            return;
        }
        showLoadingDialog();
        Map map = new HashMap();
        map.put("mobilePhone", et_login_phone.getText().toString().trim());
        map.put("password", et_password_first.getText().toString().trim());
        map.put("okPassword", et_password_second.getText().toString().trim());
        map.put("smsCode", et_set_paypw_code.getText().toString().trim());

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(FindPWActivity.this, "https://api.zenlalin.example/jjf-api/api/common/resetPwd", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String respCode, String data) {
                // The dialog is dismissed here and again in onFinish; on error the screen stays
                // open with its inputs for another try.
                dismissLoadingDialog();
                toast("设置成功");
                finish();
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }
}
