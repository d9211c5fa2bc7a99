/*
 * Covers flows from home to partner services and location: credit card and loan applications that
 * end on the partner web page, the agent application, the free reader delivery form, relocation
 * from swipe setup and a failed location with retry, and the market page. Each test logs in
 * through AppTest, changes the seed user in the backend first where the flow depends on it, and
 * checks the applications, users and screens the backend and Host expose. assertPartnerPage ties
 * the shown URL to the last stored application.
 */
package com.zenlalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.zenlalin.AppTest;
import com.zenlalin.ui.credit.BankViewActivity;
import com.zenlalin.ui.credit.CreditApplyActivity;
import com.zenlalin.ui.home.InputInfoActivity;
import com.zenlalin.ui.home.LocationActivity;
import com.zenlalin.ui.home.MarketActivity;
import com.zenlalin.ui.home.swipe.SwipeActivity;

import org.junit.Test;

import java.util.Map;

import backend.User;
import host.Host;

public class PartnerTest extends AppTest {

    private Map<String, String> lastApplication() {
        // The most recent application the backend stored; it throws when none was stored.
        return backend.store.applications.get(backend.store.applications.size() - 1);
    }

    /** The partner page shows the address the server gave for the stored application, and loads. */
    private void assertPartnerPage(Host host, String address) {
        assertEquals(BankViewActivity.class, host.activity().getClass());
        // The loaded URL is the partner address plus the stored application id as the apply
        // parameter.
        assertEquals(address + "?apply=" + lastApplication().get("id"), ((WebView) host.view("web_view")).getUrl());
        // Once the page load with this title is reported, the progress view must be gone and the
        // title shown.
        host.pageLoaded("web_view", "在线申请");
        assertEquals(View.GONE, host.view("progress").getVisibility());
        assertTrue(host.text().contains("在线申请"));
    }

    @Test
    public void creditCardOfferLeadsToThePartnerPage() {
        Host host = login().click("home_credit");
        // Offer names and descriptions appear in screen order, one per line.
        assertTrue(host.text().contains("招商银行信用卡\n新户首年免年费，刷卡积分翻倍\n广发银行信用卡"));
        host.click("广发银行信用卡").type("et_credit_apply_name", "张三").type("et_credit_apply_id", "11010119900101123X")
                .type("et_credit_apply_phone", "13900001111").click("btn_credit_apply_commit");
        assertPartnerPage(host, "https://card.partner.example/cgb/apply");
        // Choosing the second bank stores its channel id and the typed ID number with the
        // application.
        assertEquals("C102", lastApplication().get("stationChannelId"));
        assertEquals("11010119900101123X", lastApplication().get("idCard"));
    }

    @Test
    public void cardApplicationWithAMalformedIdIsRefused() {
        Host host = login().click("home_credit").click("招商银行信用卡").type("et_credit_apply_name", "张三")
                .type("et_credit_apply_id", "1101011990").type("et_credit_apply_phone", "13900001111").click("btn_credit_apply_commit");
        // A 10-digit ID fails the format check and nothing reaches the backend.
        assertEquals("身份证号码格式不正确", toast());
        assertEquals(CreditApplyActivity.class, host.activity().getClass());
        assertTrue(backend.store.applications.isEmpty());
    }

    @Test
    public void loanProductLeadsToThePartnerPage() {
        Host host = login().click("home_loan");
        assertTrue(host.text().contains("商户经营贷\n按日计息，随借随还\n5.0万"));
        host.click("小额周转金");
        // The product detail shows its minimum and maximum amounts with two decimals.
        assertTrue(host.text().contains("小额周转金\n实名商户可申请\n500.00\n最低额度(元)\n20000.00"));
        host.type("et_loan_apply_name", "李四").type("et_loan_apply_phone", "13900002222").click("btn_loan_apply_commit");
        assertPartnerPage(host, "https://loan.partner.example/mini/apply");
        assertEquals("L202", lastApplication().get("oemChannelId"));
    }

    @Test
    public void agentApplicationIsSubmittedButNotWithAShortContact() {
        Host host = login().click("home_apply_agent").type("apply_agent_name_et", "王五").type("apply_agent_contact_et", "1390000")
                .click("btn_apply_commit");
        // A 7-digit contact is refused before anything is submitted.
        assertEquals("请填写正确的联系方式", toast());
        assertTrue(backend.store.applications.isEmpty());

        host.type("apply_agent_contact_et", "13900003333").type("apply_agent_email_et", "w5@mail.example")
                .type("apply_agent_note_et", "深圳南山").click("btn_apply_commit");
        // Dialog text shows in host.text after a [dialog] marker, title first.
        assertTrue(host.text().contains("[dialog]\n提示\n已提交申请"));
        assertEquals("agent", lastApplication().get("kind"));
        assertEquals("w5@mail.example", lastApplication().get("email"));
        host.click("notice_dialog_btn");
        assertEquals(HomeActivity.class, host.activity().getClass());
    }

    @Test
    public void freeReaderDeliveryIsSavedThenShownWithItsTrackingNumber() {
        User me = user("13800138000");
        // Status 20 brings the free reader offer on home.
        me.receiveStatus = 20;
        Host host = login();
        assertTrue(host.text().contains("免费领取POS机"));
        host.click("确定").type("inputinfo_name", "赵六").type("inputinfo_phone", "13900004444")
                .type("inputinfo_address", "深圳市南山区科技园1号").click("btn_inputinfo_commit");
        assertEquals("保存成功", toast());
        // Saving moves the status from 20 to 30 and stores the address on the user's order.
        assertEquals(30, me.receiveStatus);
        assertEquals("深圳市南山区科技园1号", me.receiveOrder.get("address"));

        host.back().start(new Intent(host.app, InputInfoActivity.class), -1).settle();
        assertEquals(InputInfoActivity.class, host.activity().getClass());
        // Reopened after saving, the form is read-only: commit hidden, the order's tracking number
        // shown, and input type 0, which is InputType.TYPE_NULL, so the name cannot be edited.
        assertEquals(View.GONE, host.view("btn_inputinfo_commit").getVisibility());
        assertEquals(me.receiveOrder.get("trackingNo"), ((TextView) host.view("inputinfo_transport_num")).getText().toString());
        assertEquals("赵六", ((TextView) host.view("inputinfo_name")).getText().toString());
        assertEquals(0, ((TextView) host.view("inputinfo_name")).getInputType());
    }

    @Test
    public void relocationReturnsTheCityToSwipeSetup() {
        User me = user("13800138000");
        // Real-name status 30 and merchantType 10 let the swipe button open SwipeActivity.
        me.authStatus = "30";
        me.merchantType = 10;
        Host host = login().click("layout_swip_normal");
        assertEquals(SwipeActivity.class, host.activity().getClass());
        assertEquals("深圳市", ((TextView) host.view("swip_location_tv")).getText().toString());

        // moveTo gives a new position with city and district names; the location screen picks it
        // up and back hands the city to swipe setup.
        host.moveTo(23.13, 113.26, "广州市", "越秀区").click("swip_location_tv");
        assertEquals(LocationActivity.class, host.activity().getClass());
        assertTrue(host.text().contains("广州市"));
        host.back();
        assertEquals(SwipeActivity.class, host.activity().getClass());
        assertEquals("广州市", ((TextView) host.view("swip_location_tv")).getText().toString());
    }

    @Test
    public void locationFailureLeavesRetryOpen() {
        Host host = login();
        LocationManager lm = host.app.getSystemService(LocationManager.class);
        // With no last known GPS fix the location screen fails and shows the poor-GPS dialog.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        host.start(new Intent(host.app, LocationActivity.class), 1).settle();
        assertTrue(host.text().contains("定位失败\n重新定位\n[dialog]\n提示\n设备当前 GPS 状态差"));
        host.click("notice_dialog_btn");
        assertNull(host.dialog());

        // After the dialog is closed and a position is given, reLocation succeeds.
        host.moveTo(23.02, 113.12, "佛山市", "禅城区").click("reLocation");
        assertTrue(host.text().contains("佛山市"));
    }

    @Test
    public void marketOpensOnItsPage() {
        Host host = login();
        host.start(new Intent(host.app, MarketActivity.class), -1).settle();
        // The market screen is expected to open this exact address.
        assertEquals("https://mall.example/mall?model=1&d=1&u=1", ((WebView) host.view("web_view")).getUrl());
    }
}
