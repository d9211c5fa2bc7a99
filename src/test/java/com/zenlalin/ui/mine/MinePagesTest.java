/*
 * Covers the Me-tab pages that only show or send data: the agreement pages, the feedback form and
 * the contact list. Each agreement page must load exactly the HTML the backend stores under its
 * protocol id. Feedback is sent only with both a type and non-blank text, and contacts open the
 * dialer or a mail app through external intents.
 */
package com.zenlalin.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenlalin.AppTest;
import com.zenlalin.ui.HomeActivity;
import com.zenlalin.user.Constant;

import org.junit.Test;

import java.util.Map;

import host.Host;

public class MinePagesTest extends AppTest {

    @Test
    public void eachAgreementShowsTheServersPage() {
        Host host = login().click("home_me").click("sb_policy");
        WebView page = host.view("rule_content");
        // Privacy goes to protocol "20" and registration (below) to "10". The WebView shadow
        // records what loadDataWithBaseURL was given.
        assertEquals(backend.store.protocols.get("20"), shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(host.text().contains("用户隐私协议"));
        host.back().click("sb_agreement");
        page = host.view("rule_content");
        assertEquals(backend.store.protocols.get("10"), shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(host.text().contains("用户注册协议"));
        // 2 and 3 come from the swipe screen.
        String[] ids = {"40", "50"};
        for (int i = 0; i < 2; i++) {
            // Rule_Company 2 must load protocol "40" and 3 must load "50". Both pages share the
            // same title.
            host.back().start(new Intent(host.app, UserRuleActivity.class).putExtra(Constant.Rule_Company, i + 2), -1).settle();
            page = host.view("rule_content");
            assertEquals(backend.store.protocols.get(ids[i]), shadowOf(page).getLastLoadDataWithBaseURL().data);
            assertTrue(host.text().contains("刷卡说明"));
        }
    }

    @Test
    public void feedbackNeedsTypeAndTextThenIsSent() {
        Host host = login().click("home_me").click("sb_advice").click("btn_advice_send");
        assertEquals("请选择类型", toast());
        // Three spaces count as empty text, so the send is refused.
        host.click("layout_advice_type").click("业务流程").type("advice_et", "   ").click("btn_advice_send");
        assertEquals("请填写内容", toast());
        // Neither refused attempt reaches the backend.
        assertTrue(backend.store.opinions.isEmpty());

        host.type("advice_et", "到账太慢").click("btn_advice_send");
        assertTrue(host.text().contains("已提交"));
        host.click("notice_dialog_btn");
        assertEquals(HomeActivity.class, host.activity().getClass());
        Map<String, Object> sent = backend.store.opinions.get(0);
        // The picked type "业务流程" is sent as opinion type "20".
        assertEquals("20", sent.get("opinionType"));
        assertEquals("到账太慢", sent.get("opinionContent"));
    }

    @Test
    public void contactsDialAndMail() {
        Host host = login().click("home_me").click("sb_contactus");
        for (Map<String, Object> c : backend.store.contacts) assertTrue(host.text().contains((String) c.get("contactNo")));
        host.click("4008001234");
        // Tapping a number first asks for confirmation in a dialog.
        assertTrue(host.text().contains("呼叫"));
        host.click("dialog_message_confirm");
        Intent dial = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        host.click("service@zenlalin.example");
        // The recorded intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
        // test reads it from there.
        Intent mail = host.external.get(host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@zenlalin.example", mail.getDataString());
    }
}
