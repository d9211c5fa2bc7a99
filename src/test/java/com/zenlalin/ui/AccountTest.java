/*
 * Runs account flows end to end through the Host driver against the backend that AppTest provides:
 * registration with an SMS code, login with wrong and right passwords, auto login on the next
 * launch, password reset and the update prompt. Host chains typing and taps by view id name or by
 * shown text. Results are read from the current activity, the last toast, the dialog text and the
 * backend's stored users.
 */
package com.zenlalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenlalin.AppTest;
import com.zenlalin.ui.mine.RegisterActivity;
import com.zenlalin.user.Constant;

import org.junit.Test;

import host.Host;

public class AccountTest extends AppTest {

    private Host register(Host host, String phone, String code) {
        // Tapping the countdown makes the backend send a code, which is then available as the last
        // stored SMS.
        host.click("to_register").type("et_register_phone", phone).click("cv_register_countdown");
        // A null code types the last SMS the backend sent; any other value is typed as given. The
        // rules checkbox is ticked before commit.
        return host.type("et_register_code", code == null ? backend.store.lastSms : code)
                .type("et_register_password", "pass1234").click("checkbox_rule_register").click("btn_register_commit");
    }

    @Test
    public void registerTwoPhonesAndRefuseAWrongCode() {
        Host host = Host.launch();
        register(host, "13900001111", null);
        assertEquals("注册成功", toast());
        assertEquals(LoginActivity.class, host.activity().getClass());
        assertEquals("深圳市", user("13900001111").city);
        // The second registration starts from the login screen the first one ended on.
        register(host, "13900002222", null);
        assertEquals(LoginActivity.class, host.activity().getClass());

        // 000000 is not the sent code, so the backend refuses and no user is stored.
        register(host, "13900003333", "000000");
        assertEquals("验证码错误", toast());
        assertEquals(RegisterActivity.class, host.activity().getClass());
        assertNull(user("13900003333"));
    }

    @Test
    public void loginRightAndWrongThenAutoLogin() {
        // A wrong password keeps the login screen and shows an error dialog.
        Host host = Host.launch().type("et_login_phone", "13800138000").type("et_login_password", "wrong1").click("btn_login_commit");
        assertEquals(LoginActivity.class, host.activity().getClass());
        assertTrue(host.text().contains("账号或密码错误"));

        // The dialog is closed with notice_dialog_btn before the right password is typed.
        host.click("notice_dialog_btn").type("et_login_password", "abc123").click("btn_login_commit");
        assertEquals(HomeActivity.class, host.activity().getClass());

        // The next start fills the saved account and logs in by itself...
        host = Host.launch();
        assertEquals(HomeActivity.class, host.activity().getClass());
        // ...unless it is told not to.
        Intent noAuto = new Intent(host.app, LoginActivity.class).putExtra(Constant.FLAG_AUTO_LOGIN, false);
        // With auto login turned off the screen stays, yet the saved phone is still filled in.
        host.start(noAuto, -1).settle();
        assertEquals(LoginActivity.class, host.activity().getClass());
        assertEquals("13800138000", ((EditText) host.view("et_login_phone")).getText().toString());
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        Host host = Host.launch().click("tv_login_forget").type("et_login_phone", "13800138000").click("cv_findpw_countdown");
        host.type("et_set_paypw_code", backend.store.lastSms).type("et_password_first", "newpass1")
                .type("et_password_second", "newpass1").click("btn_findpw_commit");
        assertEquals("设置成功", toast());
        assertEquals(LoginActivity.class, host.activity().getClass());

        // After the reset the old password is refused; 确定 closes the error dialog before the new
        // one is tried.
        host.type("et_login_phone", "13800138000").type("et_login_password", "abc123").click("btn_login_commit");
        assertEquals(LoginActivity.class, host.activity().getClass());
        host.click("确定").type("et_login_password", "newpass1").click("btn_login_commit");
        assertEquals(HomeActivity.class, host.activity().getClass());
    }

    @Test
    public void homeOffersANewerVersionOnly() {
        Host host = login();
        assertEquals(HomeActivity.class, host.activity().getClass());
        // The backend's version is not newer at this point, so no dialog shows.
        assertNull(host.dialog());

        // Raising the server's version makes the next launch show the update dialog naming it.
        backend.store.version.clientVersion = "3.1.0";
        backend.store.version.releaseUrl = "https://download.example/app-3.1.0.apk";
        host = Host.launch();
        assertEquals(HomeActivity.class, host.activity().getClass());
        assertTrue(host.text().contains("新版本：3.1.0"));
    }
}
