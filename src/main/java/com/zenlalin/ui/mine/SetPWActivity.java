/*
 * Changes the login password from the old password plus two copies of the new one. initData sets
 * the title and links the submit button to the three inputs. Submit compares the new entries
 * locally before posting all three fields. On success it removes the stored Key_agentPw value and
 * opens LoginActivity with auto-login off. It then finishes the activity stack, passing
 * LoginActivity.
 */
package com.zenlalin.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.helper.ActivityStackManager;
import com.zenlalin.helper.InputTextHelper;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.ui.LoginActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.utils.SPUtil;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

/**
 * 设置 修改密码 页面
 *
 */
public final class SetPWActivity extends MyActivity {

    @BindView(R.id.et_set_pw_oldpw)
    EditText et_set_pw_oldpw;
    @BindView(R.id.et_set_pw_1)
    EditText et_set_pw_1;
    @BindView(R.id.et_set_pw_2)
    EditText et_set_pw_2;
    @BindView(R.id.btn_set_pw_commit)
    Button btn_set_pw_commit;

    @Override
    protected int getLayoutId() {
        // This screen reuses the activity_set_pay_pw layout.
        return R.layout.activity_set_pay_pw;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        setTitle("修改登录密码");
        InputTextHelper.with(this)
                .setMain(btn_set_pw_commit)
                .addView(et_set_pw_1)
                .addView(et_set_pw_2)
                .addView(et_set_pw_oldpw)
                .build();
    }

    @OnClick({R.id.btn_set_pw_commit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_set_pw_commit:
                modifyLoginPw();
                break;
        }
    }
    private void modifyLoginPw(){
        // Both new entries are compared after trimming. A mismatch stops here, so no request or
        // loading dialog starts.
        if (!et_set_pw_1.getText().toString().trim().equals(et_set_pw_2.getText().toString().trim())){
            toast("两次输入的新密码不一致，请重新输入");
            return;
        }
        showLoadingDialog();
        HashMap<String, String> map=new HashMap<>();
        map.put("oldPassword",et_set_pw_oldpw.getText().toString().trim());
        map.put("password",et_set_pw_1.getText().toString().trim());
        // The confirmation entry is also sent, as okPassword, alongside the new password.
        map.put("okPassword",et_set_pw_2.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://api.example/jjf-api/api/common/modifyPwd", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String msg, String data) {
                dismissLoadingDialog();
                toast("修改成功");
                // The saved value under Key_agentPw is removed, and auto-login is turned off for
                // the next screen.
                SPUtil.remove(SetPWActivity.this, Constant.SpKey.Key_agentPw);
                startActivity(LoginActivity.class,Constant.FLAG_AUTO_LOGIN, false);
                // LoginActivity is started before the stack is cleared, and LoginActivity.class is
                // passed to finishAllActivities.
                ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);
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
