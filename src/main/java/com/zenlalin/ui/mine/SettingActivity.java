/*
 * Settings screen with three actions: logout, changing the phone number and changing the login
 * password. Logout posts an empty request. Only on success does it clear the local login flag and
 * stored user info, then open LoginActivity with auto-login off and finish the activity stack. The
 * other two actions just start ModifyPhoneActivity or SetPWActivity.
 */
package com.zenlalin.ui.mine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.zenlalin.R;
import com.zenlalin.bean.LoginBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.helper.ActivityStackManager;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.ui.LoginActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public final class SettingActivity extends MyActivity {

    LoginBean mLoginBean;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        // The stored user info is read once when the view is set up.
        mLoginBean = UserDataUtil.getUserInfo();
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.setting_logout,R.id.setting_modifyphone,R.id.setting_loginpw})
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.setting_logout://退出登录
                HashMap<String, String> data=new HashMap<>();
                // The logout request carries no parameters. Local login data is cleared only after
                // the server reports success, so a failed call leaves the user signed in.
                OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://api.example/jjf-api/api/common/logout", data, new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String msg, String data) {
                        clearLoginData();
                        toast("退出成功");
                        startActivity(LoginActivity.class, Constant.FLAG_AUTO_LOGIN, false);
                        ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);
                    }
                    @Override
                    public void onError(Response<String> response) {
                    }
                }));
                break;
            case R.id.setting_modifyphone:
                Bundle bundle = new Bundle();
                // MODIFY_PHONE_TYPE 0 selects the mode ModifyPhoneActivity opens in from settings.
                bundle.putInt("MODIFY_PHONE_TYPE",0);
                startActivity(ModifyPhoneActivity.class,bundle);
                break;
            case R.id.setting_loginpw://修改登录密码
                startActivity(SetPWActivity.class);
                break;
            default:
                break;
        }
    }
    /**
     * The flag is cleared before the stored user info is removed.
     */
    private void clearLoginData(){
        UserDataUtil.getInstance().setLoginFlag(false);
        UserDataUtil.removeUserInfo();
    }
    /**
     * Despite its name, this returns the app's versionName from PackageManager. It returns "" when
     * the package lookup throws or the version name is null.
     */
    public String getPackageName(Context context) {
        String versionName;
        PackageManager packageManager = context.getPackageManager();
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = null;
        }
        return versionName == null ? "" : versionName;
    }
    private void getUpdate() {
    }
    private void setPushStatus(boolean isOpen){
    }
}
