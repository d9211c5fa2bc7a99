package com.zenlalin;

import com.landicorp.mpos.readerBase.SimulatedReader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;
import backend.User;
import host.Host;

/** Runs the app under Robolectric against the backend stand-in started in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        SimulatedReader.reset();
        backend = new Backend(Store.load()).start(0);
        System.setProperty("zenlalin.server", backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("zenlalin.server");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected User user(String phone) {
        return backend.store.users.get(phone);
    }

    /** Starts the app and logs in with the seed user (13800138000 / abc123). */
    protected Host login() {
        return Host.launch().type("et_login_phone", "13800138000").type("et_login_password", "abc123").click("btn_login_commit");
    }
}
