/*
 * Checks the account settings against the test backend: logging out, changing the login password
 * and changing the phone number. Each change ends on the login screen, and only the new
 * credentials get the user back to home.
 */
package com.zenlalin.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlalin.AppTest;
import com.zenlalin.ui.HomeActivity;
import com.zenlalin.ui.LoginActivity;

import org.junit.Test;

import host.Host;

public class SettingTest extends AppTest {

    private Host settings() {
        return login().click("home_me").click("设置");
    }

    @Test
    public void logoutLandsOnLoginWithoutAutoLogin() {
        Host host = settings().click("setting_logout");
        assertEquals("退出成功", toast());
        assertEquals(LoginActivity.class, host.activity().getClass());
        // Only the password is typed, yet login succeeds, so the phone number is still filled in
        // after logout.
        host.type("et_login_password", "abc123").click("btn_login_commit");
        assertEquals(HomeActivity.class, host.activity().getClass());
    }

    @Test
    public void changedLoginPasswordIsTheOneThatWorks() {
        Host host = settings().click("setting_loginpw").type("et_set_pw_oldpw", "abc123")
                .type("et_set_pw_1", "newpass1").type("et_set_pw_2", "newpass1").click("btn_set_pw_commit");
        assertEquals("修改成功", toast());
        assertEquals(LoginActivity.class, host.activity().getClass());
        // The new password is stored on the backend account.
        assertEquals("newpass1", user("13800138000").password);
        host.type("et_login_password", "newpass1").click("btn_login_commit");
        assertEquals(HomeActivity.class, host.activity().getClass());
    }

    @Test
    public void phoneChangesInTwoSteps() {
        Host host = settings().click("setting_modifyphone").click("cv_set_paypw_countdown")
                .type("et_set_paypw_code", backend.store.lastSms).click("btn_set_paypw_commit");
        assertEquals(ModifyPhoneActivity.class, host.activity().getClass());
        // Second step: the new number gets its own code, entered together with a new password.
        host.type("et_set_paypw_phone", "13900009999").click("cv_set_paypw_countdown")
                .type("et_set_paypw_code", backend.store.lastSms)
                .type("et_modify_secret_1", "phone123").type("et_modify_secret_2", "phone123").click("btn_set_paypw_commit");
        assertEquals("修改成功", toast());
        assertEquals(LoginActivity.class, host.activity().getClass());
        // The account no longer exists under the old number.
        assertNull(user("13800138000"));

        host.type("et_login_phone", "13900009999").type("et_login_password", "phone123").click("btn_login_commit");
        assertEquals(HomeActivity.class, host.activity().getClass());
    }
}
