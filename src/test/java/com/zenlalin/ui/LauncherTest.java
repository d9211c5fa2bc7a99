/*
 * Checks that a cold launch lands on the login screen with phone and password fields and the user
 * agreement link shown, and that the login button is enabled only once both fields hold text. It
 * extends no test base and runs under the plain Robolectric runner.
 */
package com.zenlalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherIsTheLoginScreen() {
        Host host = Host.launch();

        assertEquals(LoginActivity.class, host.activity().getClass());
        EditText phone = host.view("et_login_phone");
        EditText password = host.view("et_login_password");
        Button login = host.view("btn_login_commit");
        assertTrue(phone.isShown() && password.isShown());
        assertTrue(host.text().contains("《星辰易钱包用户协议》"));
        // The login button waits for both fields.
        assertTrue(!login.isEnabled());
        // Typing into both fields is what turns the button on.
        host.type("et_login_phone", "13800138000").type("et_login_password", "abc123");
        assertTrue(login.isEnabled());
    }
}
