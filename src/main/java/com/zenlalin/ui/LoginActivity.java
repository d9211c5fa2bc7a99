/*
 * Login screen: it fills the phone and password fields from stored preferences, where the password
 * is AES-decrypted with Constant.keyword, and shows a clickable notice linking to the two
 * agreements. With saved credentials and the auto-login extra absent or true, it logs in straight
 * away. loginAction saves the credentials first and then posts them. The response code chooses
 * what happens next: code 0 saves the user through UserDataUtil and opens HomeActivity, code 301
 * offers a download link, and any other code shows the server message.
 */
package com.zenlalin.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.zenlalin.R;
import com.zenlalin.bean.LoginAgentBean;
import com.zenlalin.bean.LoginBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.helper.InputTextHelper;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.ui.mine.FindPWActivity;
import com.zenlalin.ui.mine.RegisterActivity;
import com.zenlalin.ui.mine.UserRuleActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.utils.AESUtil;
import com.zenlalin.utils.SPUtil;
import com.zenlalin.widget.dialog.MessageDialog;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseDialog;

import java.util.HashMap;
import java.util.Map;

public final class LoginActivity extends MyActivity  {

    @BindView(R.id.et_login_phone)
    EditText mPhoneView;

    @BindView(R.id.et_login_password)
    EditText mPasswordView;

    @BindView(R.id.tv_getrule)
    TextView tv_getrule;

    @BindView(R.id.btn_login_commit)
    Button mCommitView;

    @BindView(R.id.iv_login_logo)
    ImageView mLogoView;


    @BindView(R.id.to_register)
    TextView toRegisterTv;

    /**
     * Set in loginAction when the typed password equals a fixed literal, then passed to
     * HomeActivity as Constant.resetPassword.
     */
    boolean resetPasswordFlag = false;// 使用了默认登陆密码 需要重置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the launch-screen style applies when the
        // window is created.
        setTheme(R.style.LaunchScreenTheme);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // The commit button is linked to the phone and password fields through InputTextHelper.
        InputTextHelper.with(this)
                .setMain(mCommitView)
                .addView(mPhoneView)
                .addView(mPasswordView)
                .build();
    }

    @Override
    protected void initData() {

        // The stored account is shown as plain text.
        String account = SPUtil.get(this, Constant.SpKey.Key_agentAccount, "").toString();
        if (account.length() > 0) {
            mPhoneView.setText(account);
        }
        // The stored password is AES ciphertext. If decryption fails, the field is left empty and
        // a toast is shown.
        String password = SPUtil.get(this, Constant.SpKey.Key_agentPw, "").toString();
        if (password.length() > 0) {
            try {
                password = AESUtil.decrypt(Constant.keyword, password);
            } catch (Exception e) {
                e.printStackTrace();
                password = null;
                toast("密码解密异常");
            }
            mPasswordView.setText((password == null ? "" : password));
        }

        // Character offsets: the 9-character lead-in takes 0–8, the first bracketed title takes
        // 9–19 (end 20, exclusive), the newline is at 20, and the second title takes 21–31 (end
        // 32). Changing the text means recomputing these offsets.
        SpannableStringBuilder style = new SpannableStringBuilder("登录即代表您已同意《星辰易钱包用户协议》\n《星辰易钱包隐私协议》");

        // The first title opens UserRuleActivity with Rule_Company 1, the second with 0, and both
        // draw in text_blue.
        style.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                Bundle mBundle = new Bundle();
                mBundle.putInt(Constant.Rule_Company, 1);
                startActivity(UserRuleActivity.class, mBundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_blue));
            }
        }, 9, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                Bundle mBundle = new Bundle();
                mBundle.putInt(Constant.Rule_Company, 0);
                startActivity(UserRuleActivity.class, mBundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_blue));
            }
        }, 21, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the TextView would not send taps to the ClickableSpans.
        tv_getrule.setMovementMethod(LinkMovementMethod.getInstance());

        tv_getrule.setText(style);

        // The extra defaults to true, so a launch without it, such as HomeActivity's restart, logs
        // in at once when both stored fields are non-empty.
        if (getIntent().getBooleanExtra(Constant.FLAG_AUTO_LOGIN, true)) {
            if (mPhoneView.getText().toString().trim().length() > 0 && mPasswordView.getText().toString().trim().length() > 0) {
                loginAction();
            }
        }
    }

    @OnClick({R.id.btn_login_commit, R.id.to_register, R.id.tv_login_forget})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_commit: {
                loginAction();
                break;
            }
            case R.id.to_register: {
                startActivity(RegisterActivity.class);
                break;
            }
            case R.id.tv_login_forget: {
                startActivity(FindPWActivity.class);
                break;
            }
        }
    }

    @Override
    public void onRightClick(View view) {
    }


    private void loginAction() {
        // Account and encrypted password are saved before the request is sent, so they stay stored
        // even when the login fails. If encryption throws, the previously stored password is kept.
        SPUtil.put(this, Constant.SpKey.Key_agentAccount, mPhoneView.getText().toString().trim());
        try {
            SPUtil.put(this, Constant.SpKey.Key_agentPw, AESUtil.encrypt(Constant.keyword, mPasswordView.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("username", mPhoneView.getText().toString().trim());
        params.put("password", mPasswordView.getText().toString().trim());
        params.put("rememberMe", "true");
        // Checked against the trimmed text, the same value that is sent as "password".
        resetPasswordFlag = mPasswordView.getText().toString().trim().equals("123456");

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this,
                "https://api.payapp.example/app-api/login"
                , params
                , new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String json, String resultBody) {
                // Parses the whole response with Gson instead of resultBody, because it needs the
                // code and resultMsg together with data.
                LoginAgentBean mBaseBean = new Gson().fromJson(json, LoginAgentBean.class);

                // On code 0 the user data is saved before HomeActivity starts, and this activity
                // finishes so back does not return to login.
                if (mBaseBean.getCode() == 0) {
                    toast("登录成功");
                    LoginBean mLoginBean = mBaseBean.getData();
                    saveLoginInfo(mLoginBean);
                    startActivity(HomeActivity.class, Constant.resetPassword, resetPasswordFlag);
                    finish();
                } else if (mBaseBean.getCode() == 301) {
                    dismissLoadingDialog();
                    new MessageDialog.Builder(getActivity())
                            .setMessage("非本App用户，请下载新App")
                            .setConfirm("确认")
                            .setCancel("取消")
                            .setListener(new MessageDialog.OnListener() {

                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    if (TextUtils.isEmpty(mBaseBean.getResultMsg())) {
                                        toast("没有获取到下载地址");
                                    } else {
                                        Intent in = new Intent();
                                        in.setAction("android.intent.action.VIEW");
                                        in.setData(Uri.parse(mBaseBean.getResultMsg()));
                                        startActivity(Intent.createChooser(in, "请选择浏览器"));
                                    }
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                }
                            })
                            .show();
                } else {
                    // Any other code shows the server's resultMsg, or a default "login failed"
                    // message when it is null.
                    dismissLoadingDialog();
                    new NoticeDialog(LoginActivity.this, mBaseBean.getResultMsg() == null ? "登录失败" : mBaseBean.getResultMsg()).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network error only closes the loading dialog; no message is shown.
                dismissLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }
                , false));
    }


    /**
     * Resolves the intent with MATCH_DEFAULT_ONLY. A result in the "android" package is the system
     * chooser, so no default app is set and the method returns false.
     */
    public boolean hasPreferredApplication(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if ("android".equals(resolveInfo.activityInfo.packageName)) {
            // 如果packageName为android，说明当前的默认应用是系统的"选择页面"
            return false;
        } else {
            // 反之，说明当前已经有了默认应用
            return true;
        }

    }

    /**
     * Sets the login flag first, then stores the returned LoginBean through UserDataUtil.
     */
    private void saveLoginInfo(LoginBean mLoginBean) {
        UserDataUtil.getInstance().setLoginFlag(true);
        UserDataUtil.updateUserInfo(mLoginBean);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
