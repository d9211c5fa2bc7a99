package com.zenlalin;

import com.landicorp.mpos.readerBase.SimulatedReader;
import com.zenlalin.ui.home.swipe.SignNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;
import backend.Store;
import backend.Trade;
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

    /** Starts the app and logs in the seed merchant 13900139000 (real name checked, its M35 reader with CSN 8800000002 bound, at hand). */
    protected Host readerMerchant() {
        SimulatedReader.setCsn("8800000002");
        SimulatedReader.setLandiSn("LD8800000002");
        return Host.launch().type("et_login_phone", "13900139000").type("et_login_password", "abc123").click("btn_login_commit");
    }

    /** From the home screen: the swipe button, agrees to the first-trade deposit notice if shown, the amount, pays with the reader's card and signs. */
    protected static Host cardPayment(Host host, String amount) {
        host.click("layout_swip_normal");
        if (host.dialog() != null) host.click("dialog_message_confirm");
        for (char c : amount.toCharArray()) host.click("iv_numb" + c);
        return signSlip(host.click("iv_go_pay"));
    }

    /** The card holder signs the slip; it is saved on a worker thread, so this waits for the screen after it. */
    protected static Host signSlip(Host host) {
        return host.drag("signature_pad").click("sign_name_complete_btn").waitFor(() -> !(host.activity() instanceof SignNameActivity));
    }

    /** Keeps an approved trade of the seed merchant 13900139000 with its reader, taken this many days ago, as the server records it. */
    protected Trade approvedTrade(String id, long cents, String tradeType, long daysAgo) {
        Trade t = new Trade();
        t.id = id;
        t.merchantId = "3";
        t.terminalId = "88000002";
        t.orderNo = id;
        t.amount = cents;
        t.rateType = "20";
        t.tradeType = tradeType;
        t.tradeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        t.code = "00";
        backend.store.trades.add(t);
        return t;
    }

    /** Starts the app and logs in with the seed user (13800138000 / abc123). */
    protected Host login() {
        return Host.launch().type("et_login_phone", "13800138000").type("et_login_password", "abc123").click("btn_login_commit");
    }
}
