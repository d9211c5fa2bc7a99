/*
 * Changes the account's phone number in two passes through the same activity, chosen by the
 * MODIFY_PHONE_TYPE extra. In pass 0 the user requests an SMS code for the saved phone and
 * verifies it; on success the activity restarts itself with type 1 and closes. In pass 1 the phone
 * field and password section are shown, a modify-phone code goes to the typed number, and commit
 * sends number, code and both passwords. A successful change clears the saved agent account and
 * password and leaves LoginActivity as the running screen.
 */
package com.zenlalin.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.helper.ActivityStackManager;
import com.zenlalin.helper.InputTextHelper;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.http.VerifyCodeType;
import com.zenlalin.ui.LoginActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.utils.SPUtil;
import com.zenlalin.widget.CountdownView;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号
 */
public final class ModifyPhoneActivity extends MyActivity {

    @BindView(R.id.et_set_paypw_phone)
    EditText mPhoneView;
    @BindView(R.id.et_set_paypw_code)
    EditText mCodeView;
    @BindView(R.id.cv_set_paypw_countdown)
    CountdownView mCountdownView;
    @BindView(R.id.btn_set_paypw_commit)
    Button mCommitView;
    @BindView(R.id.et_modify_secret_1)
    EditText et_modify_secret_1;
    @BindView(R.id.et_modify_secret_2)
    EditText et_modify_secret_2;
    @BindView(R.id.layout_modify_secret)
    LinearLayout layout_modify_secret;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void initView() {
    }

    /**
     * Defaults to 0 and stays 0 when the intent has no extras; it picks both the layout set up in
     * initData and the branches in onClick.
     */
    private int changePwType = 0;

    @Override
    protected void initData() {
        // Without extras initData returns before InputTextHelper is set up, yet onClick still runs
        // the pass 0 branches.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        //0为验证当前手机号  1为输入新手机号和密码
        changePwType = extras.getInt("MODIFY_PHONE_TYPE", 0);
        switch (changePwType) {
            case 0://验证当前手机号
                setTitle("修改手机号");
                // Pass 0 registers only the code field, because the phone is taken from the saved
                // user rather than typed.
                InputTextHelper.with(this).setMain(mCommitView).addView(mCodeView).build();
                break;
            case 1://通过验证直接跳转过来
                mPhoneView.setVisibility(View.VISIBLE);
                layout_modify_secret.setVisibility(View.VISIBLE);
                setTitle("修改手机号");
                InputTextHelper.with(this)
                        .setMain(mCommitView)
                        .addView(mPhoneView)
                        .addView(mCodeView)
                        .addView(et_modify_secret_1)
                        .addView(et_modify_secret_2)
                        .build();
                break;
        }

    }

    @OnClick({R.id.cv_set_paypw_countdown, R.id.btn_set_paypw_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_set_paypw_countdown:
                switch (changePwType) {
                    case 0:
                        // No length check in pass 0: getVerifyCode uses the saved user's number
                        // unless the hidden phone field holds text.
                        getVerifyCode(VerifyCodeType.forgetPwd);
                        break;
                    case 1:
                        if (mPhoneView.getText().toString().length() != 11) {
                            mCountdownView.resetState();
                            toast("请输入正确的手机号");
                            return;
                        }
                        getVerifyCode(VerifyCodeType.modifyPhone);
                        break;
                }
                break;
            case R.id.btn_set_paypw_commit:
                switch (changePwType) {
                    case 0:
                        // At least 4 characters is the only local rule; longer codes pass and are
                        // judged by the verifySmsCode request.
                        if (mCodeView.getText().toString().length() < 4) {
                            toast("请输入正确的验证码");
                            return;
                        }
                        verifyPhone();
                        break;
                    case 1:
                        if (mPhoneView.getText().toString().length() != 11) {
                            toast("请输入正确的手机号码");
                            return;
                        }
                        if (mCodeView.getText().toString().length() < 4) {
                            toast("请输入正确的验证码");
                            return;
                        }
                        // Passwords are compared after trimming, so a trailing space in one entry
                        // does not cause a mismatch.
                        if (!et_modify_secret_1.getText().toString().trim().equals(et_modify_secret_2.getText().toString().trim())) {
                            toast("两次输入密码不一致");
                            return;
                        }
                        modifyPhone();
                        break;
                }
                break;
        }
    }

    /**
     *
     * @param type 短信验证码类型
     */
    private void getVerifyCode(String type) {
        Map map = new HashMap();
        // The typed number is used whenever the field is visible (pass 1) or holds text; otherwise
        // the saved user's mobile phone is sent, e.g. in pass 0 with the hidden field empty.
        if (mPhoneView.getVisibility() == View.VISIBLE || (!TextUtils.isEmpty(mPhoneView.getText().toString().trim()))) {
            map.put("mobilePhone", mPhoneView.getText().toString().trim());
        } else {
            map.put("mobilePhone", UserDataUtil.getUserInfo().getMobilePhone());
        }
        map.put("smsType", type);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(ModifyPhoneActivity.this, "https://api.zenlalin.example/jjf-api/api/common/getSmsCode", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String respCode, String data) {
                toast("验证码已发送，请注意查收");
            }

            @Override
            public void onError(Response<String> response) {
                toast("验证码发送失败");
                // The countdown is reset after a failed send so the user can request a code again.
                mCountdownView.resetState();
            }
        }));
    }

    private void verifyPhone() {
        showLoadingDialog();
        Map map = new HashMap();
        map.put("smsCode", mCodeView.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(ModifyPhoneActivity.this, "https://api.zenlalin.example/jjf-api/api/common/verifySmsCode", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String respCode, String data) {
                dismissLoadingDialog();
                toast("验证成功");
                Bundle bundle = new Bundle();
                bundle.putInt("MODIFY_PHONE_TYPE", 1);
                // A fresh copy is started with type 1 and this one finished, so Back does not
                // return to the verify step.
                startActivity(ModifyPhoneActivity.class, bundle);
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                // Only a message is shown; the screen stays open so a new code can be entered.
                toast("验证失败:" + response.message());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }

    private void modifyPhone() {
        showLoadingDialog();
        Map map = new HashMap();
        map.put("mobilePhone", mPhoneView.getText().toString().trim());
        map.put("smsCode", mCodeView.getText().toString().trim());
        map.put("password", et_modify_secret_1.getText().toString().trim());
        map.put("okPassword", et_modify_secret_2.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(ModifyPhoneActivity.this, "https://api.zenlalin.example/jjf-api/api/common/modifyPhone", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String respCode, String data) {
                dismissLoadingDialog();
                // The saved agent account and password are removed before login is reopened, so
                // they are not offered with the old number.
                SPUtil.remove(ModifyPhoneActivity.this,Constant.SpKey.Key_agentPw);
                SPUtil.remove(ModifyPhoneActivity.this,Constant.SpKey.Key_agentAccount);
                toast("修改成功");
                startActivity(LoginActivity.class);
                // LoginActivity is passed to finishAllActivities right after it is started, so the
                // other screens, this one included, are closed.
                ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);
            }

            @Override
            public void onError(Response<String> response) {
                toast("修改失败:" + response.message());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissed again here so the dialog also closes when the request fails.
                dismissLoadingDialog();
            }
        }));
    }
}
