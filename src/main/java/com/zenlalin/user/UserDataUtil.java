/*
 * Keeps the logged-in user's LoginBean as JSON through SPUtil under the key USER, plus a login
 * flag on a lazily created singleton. getUserInfo reads and parses the JSON, updateUserInfo
 * normalises the merchant type and writes it back, and removeUserInfo or clearUserInfo delete it.
 */
package com.zenlalin.user;

import android.text.TextUtils;

import com.zenlalin.bean.LoginBean;
import com.zenlalin.common.CommonGlobal;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.utils.SPUtil;

public class UserDataUtil {
    public boolean isLoginGlag() {
        return loginGlag;
    }

    public void setLoginFlag(boolean loginFlag) {
        this.loginGlag = loginFlag;
    }

    public static final String KEY = "USER";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UserDataUtil instance = null;

    //是否已登录
    private boolean loginGlag = false;

    public static UserDataUtil getInstance() {
        if (instance == null) {
            synchronized (UserDataUtil.class) {
                if (instance == null) {
                    instance = new UserDataUtil();
                }
            }
        }
        return instance;
    }

    public static LoginBean getUserInfo() {
        String userInfo = (String) SPUtil.get(CommonGlobal.getApplicationContext(), KEY, "");
        // Never returns null: nothing stored, blank text, or JSON that parses to null all give an
        // empty LoginBean.
        if (TextUtils.isEmpty(userInfo.trim())) {
            return new LoginBean();
        } else {
            LoginBean user = JsonMananger.jsonToBean(userInfo, LoginBean.class);
            return null == user ? new LoginBean() : user;
        }
    }

    public static void updateUserInfo(LoginBean user) {
        if (null == user) return;
        // Mutates the caller's bean before saving it.
        if (user.getMerchantType() >= Constant.Version_Device_Normal && user.getMerchantType() < Constant.Version_Device_FeiYa) {
            user.setMerchantType(Constant.Version_Device_Normal);
        } else if (user.getMerchantType() == 0) {
            user.setMerchantType(0);
        } else {
            user.setMerchantType(Constant.Version_Device_FeiYa);
        }
        SPUtil.put(CommonGlobal.getApplicationContext(), KEY, JsonMananger.beanToJson(user));
    }

    /**
     * 清除用户信息
     */
    public static void removeUserInfo() {
        SPUtil.remove(CommonGlobal.getApplicationContext(), KEY);
    }

    public static void clearUserInfo() {
        // Unlike removeUserInfo, this passes no key, so it is not limited to the USER entry.
        SPUtil.clear(CommonGlobal.getApplicationContext());
    }

}
