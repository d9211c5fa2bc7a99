/*
 * Runs payments from the home screen through the simulated reader to the trades the backend
 * records: setup rules on the amount, magnetic and IC approvals with a receipt, the four-factor
 * check for a large amount, refused sign-in, a declined card, bad key answers and a QR payment.
 * merchant() readies the seed user and binds the first backend device before login; pay() opens
 * swipe setup, confirms the deposit notice, types the amount and pays, and signSlip finishes
 * signing. The simulated reader is reset before every test so card type, expiry and PIN from one
 * test do not carry into the next.
 */
package com.zenlalin.ui.home.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ImageView;

import com.landicorp.mpos.readerBase.BasicReaderListeners.CardType;
import com.landicorp.mpos.readerBase.SimulatedReader;
import com.zenlalin.AppTest;
import com.zenlalin.ui.HomeActivity;
import com.zenlalin.ui.mine.realname.FourPartAuthActivity;
import com.zenlalin.user.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Device;
import backend.Trade;
import backend.User;
import host.Host;

public class PaymentTest extends AppTest {

    @Before
    public void reader() {
        SimulatedReader.reset();
    }

    /** The seed merchant with its real name checked and the simulated M35 bound (as an admin would set it), logged in. */
    private Host merchant() {
        User u = user("13800138000");
        u.authStatus = "30";
        u.realName = "张三";
        u.merchantType = 10;
        Device d = backend.store.devices.get(0);
        // Binds the first backend device to this merchant with useStatus 40; after the first
        // approved trade it reads 50.
        d.merchantId = u.id;
        d.useStatus = "40";
        return login();
    }

    /** From the home screen: the swipe button, the first-trade deposit notice if shown, the amount, pay. */
    private Host pay(Host host, String amount) {
        host.click("layout_swip_normal");
        // The deposit notice shows only when expected, so it is confirmed only when present.
        if (host.dialog() != null) host.click("dialog_message_confirm");
        return keypad(host, amount).click("iv_go_pay");
    }

    private static Host keypad(Host host, String amount) {
        // Each character taps key iv_numb followed by it: 200 taps iv_numb2, iv_numb0, iv_numb0.
        for (char c : amount.toCharArray()) host.click("iv_numb" + c);
        return host;
    }

    private Trade last() {
        return backend.store.trades.get(backend.store.trades.size() - 1);
    }

    @Test
    public void swipeSetupRefusesWhatTheCodeRefusesThenOpensTheReader() {
        Host host = merchant();
        // The single fee 2.55 is later added to the 99.00 deposit: 101.55 yuan, 10155 cents.
        backend.store.devices.get(0).vipSingle = 2.55;
        // With no card the reader stays at the card prompt.
        SimulatedReader.setCard(null);
        host.click("layout_swip_flashpay").click("dialog_message_confirm");
        keypad(host, "50").click("iv_go_pay");
        assertEquals("首笔交易不支持扫码", toast());
        // Switching to swipe keeps the 50 already typed, so 00 makes 5000, over the 1000 limit.
        keypad(host.click("swip_flash_type_swip"), "00").click("iv_go_pay");
        assertEquals("金额不能超过1000元", toast());

        host.click("swip_back_btn").click("layout_swip_normal");
        assertTrue(host.text().contains("冻结服务费押金99.00元"));
        host.click("dialog_message_confirm").click("iv_go_pay");
        assertEquals("请填入金额", toast());
        keypad(host, "5").click("iv_go_pay");
        assertEquals("金额不能低于10元", toast());
        // iv_clear empties the amount first; 100 is under the first-swipe floor of 150, 200
        // passes.
        keypad(host.click("iv_clear"), "100").click("iv_go_pay");
        assertEquals("押金版首次刷卡不能少于150元", toast());
        keypad(host.click("iv_clear"), "200").click("iv_go_pay");

        // The reader screen: connected to the bound reader, signed in, waiting for a card.
        assertEquals(SelectPosActivity.class, host.activity().getClass());
        assertTrue(host.text().contains("请刷银行磁条卡或者插入IC卡"));
        // A MAC key on the device shows sign-in stored new keys.
        assertNotNull(backend.store.devices.get(0).macKey);
        Bundle trade = host.activity().getIntent().getExtras();
        assertEquals("200", trade.getString(Constant.KEY_SWIP_MONEY));
        assertEquals("5840", trade.getString(Constant.KEY_AreaCode));
        assertEquals("0600", trade.getString(Constant.KEY_Rate));
        // Single fee 2.55 plus the first-trade deposit 99.00, in cents.
        assertEquals("10155", trade.getString(Constant.KEY_ServiceCharge));
        assertEquals("127.0.0.1      ", trade.getString(Constant.KEY_IP));
        host.back();
    }

    @Test
    public void magneticAndIcCardPaymentsAreApprovedWithAReceipt() throws Exception {
        Host host = pay(merchant(), "200");
        signSlip(host);
        assertEquals(SwipSuccessActivity.class, host.activity().getClass());
        assertTrue(host.text().contains("200\n消费-S0"));
        Trade t = last();
        assertEquals("00", t.code);
        assertEquals(20000, t.amount);
        // In cents: 120 is 0.6% of 20000, 300 the service charge, 9900 the deposit.
        assertEquals(120 + 300 + 9900, t.fee);

        host.click("swip_success_signedorder");
        String receipt = host.text();
        for (String shown : new String[]{"张三", "M80001", "88000001", t.orderNo, "622**********702", "精选消费-S0", t.tradeTime, "200.00"}) {
            assertTrue(shown, receipt.contains(shown));
        }
        // The signature recorded with the trade is shown.
        ImageView signature = host.view("signedorder_imageview");
        host.waitFor(() -> signature.getDrawable() != null);
        assertNotNull(t.signImg);
        assertNotNull(signature.getDrawable());

        host.back().click("swip_success_toswip");
        assertEquals(SwipeActivity.class, host.activity().getClass());
        SimulatedReader.setCard(CardType.IC_CARD);
        // The second trade is T1 with an IC card: fee 180, 0.6% of 30000, with no deposit or
        // service charge.
        keypad(host.click("swip_time_type_t1"), "300").click("iv_go_pay");
        signSlip(host);
        assertEquals(SwipSuccessActivity.class, host.activity().getClass());
        assertTrue(host.text().contains("300\n消费-T1"));
        t = last();
        assertEquals("00", t.code);
        assertEquals("1", t.tradeType);
        assertEquals(180, t.fee);
        // The first approved trade moved the device from 40 to 50.
        assertEquals("50", backend.store.devices.get(0).useStatus);
    }

    @Test
    public void magneticCardOf5000PassesTheFourFactorCheckBeforeSigning() {
        Host host = pay(merchant(), "5000");
        // 5000 with a magnetic card goes to the four-factor check before signing.
        assertEquals(FourPartAuthActivity.class, host.activity().getClass());
        assertTrue(host.text().contains("6222021001116245702"));
        host.type("et_fourpart_name", "李四").type("et_fourpart_id", "110105194912310021").type("et_fourpart_phone", "13912345678")
                .click("btn_fourpart_commit");
        // The first ID is refused; the second passes and the card number is recorded as checked.
        assertTrue(ShadowToast.showedToast("身份证号不正确"));
        host.type("et_fourpart_id", "11010519491231002X").click("btn_fourpart_commit");
        assertEquals(SignNameActivity.class, host.activity().getClass());
        signSlip(host);
        assertEquals(SwipSuccessActivity.class, host.activity().getClass());
        assertEquals(500000, last().amount);
        assertTrue(backend.store.authedCards.contains("6222021001116245702"));
    }

    @Test
    public void refusedSignInAndDeclinedTradeShowTheServersAnswer() {
        Host host = merchant();
        // The merchant's number changed on the server after this login: sign-in is refused.
        user("13800138000").merchantCode = "M80009";
        pay(host, "200");
        assertTrue(host.text().contains("签到失败"));
        host.click("notice_dialog_btn");
        assertEquals(HomeActivity.class, host.activity().getClass());

        user("13800138000").merchantCode = "M80001";
        // An expired card: the backend declines with code 54 and the error screen shows it.
        SimulatedReader.setExpiry("2001");
        signSlip(pay(host, "200"));
        assertEquals(SwipErrorActivity.class, host.activity().getClass());
        assertTrue(host.text().contains("错误响应码：54 (过期的卡)"));
        assertEquals("54", last().code);
        host.click("swip_success_toswip");
        assertEquals(SwipeActivity.class, host.activity().getClass());
    }

    @Test
    public void signInWithAShortOrNoKeyEndsInAnError() {
        Host host = merchant();
        // A field 62 of 60 digits and no field 62 at all both end in the key update error.
        for (Map<String, String> fields : List.of(Map.of("39", "00", "62", "0123456789".repeat(6)), Map.of("39", "00"))) {
            backend.route("trade/signIn", req -> Map.of("success", true, "attributes", fields));
            pay(host, "200");
            assertTrue(host.text().contains("密钥更新失败，请稍候重试"));
            host.click("notice_dialog_btn");
        }
    }

    @Test
    public void qrPaymentShowsTheCodeOfTheAddressTheServerReturns() {
        Host host = merchant();
        // An earlier approved trade means this one is not a first trade, so QR is not refused.
        Trade earlier = new Trade();
        earlier.id = "1";
        earlier.merchantId = "1";
        earlier.code = "00";
        backend.store.trades.add(earlier);
        host.click("layout_swip_flashpay");
        keypad(host, "50").click("iv_go_pay");
        assertEquals(QrcodeActivity.class, host.activity().getClass());
        Trade t = last();
        assertEquals("40", t.rateType);
        // 50 yuan is stored as 5000 cents with rateType 40; the activity gets the trade's url as
        // httpUrl and shows its code.
        assertEquals(5000, t.amount);
        assertEquals(t.url, host.activity().getIntent().getStringExtra("httpUrl"));
        assertNotNull(((ImageView) host.view("qrcode_imageview")).getDrawable());
    }
}
