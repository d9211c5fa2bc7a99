/*
 * Exercises points and deposit from the Me tab for a merchant with seeded trades. Points come from
 * trade amounts and are exchanged under a monthly cap of 500, which the app enforces with distinct
 * toasts. The deposit page computes progress from the total trade amount and lets the merchant ask
 * for the deposit back once.
 */
package com.zenlalin.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.zenlalin.AppTest;
import com.zenlalin.ui.HomeActivity;
import com.zenlalin.ui.mine.exchangepoint.ExchangePointListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import host.Host;

public class PointsAndDepositTest extends AppTest {

    private static String day(int daysAgo) {
        // Goes back daysAgo whole days from now and formats the date. The L keeps the product in
        // long: 86400000 * 25 already overflows an int.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    @Test
    public void pointsAreEarnedFromTradesAndExchangedWithinTheMonthlyLimit() {
        approvedTrade("T1", 80050, "0", 3);
        Host host = readerMerchant().click("home_me");
        // A trade of 80050 three days ago gives 800 points, dated three days back in the points
        // history.
        assertTrue(host.text().contains("我的积分\n800"));
        host.click("sb_point");
        assertEquals(PointActivity.class, host.activity().getClass());
        assertTrue(host.text().contains("当前积分\n800"));
        assertTrue(host.text().contains("积分新增\n" + day(3) + "\n+800"));

        host.click("exchange_point");
        // 800 points are available, but the month allows 500, so 500 can still be exchanged.
        assertTrue(host.text().contains("可用积分800，当月可兑换500,剩余可兑500"));
        host.type("exchange_point_input", "600").click("btn_exchange_commit");
        // 600 exceeds the monthly cap and is refused before the remaining amount is checked.
        assertEquals("不能超过500积分", toast());
        host.type("exchange_point_input", "300").click("btn_exchange_commit");
        assertTrue(ShadowToast.showedToast("兑换成功"));
        // After exchanging 300, 500 points remain and 200 of this month's cap is left.
        assertTrue(host.text().contains("可用积分500，当月可兑换500,剩余可兑200"));
        host.type("exchange_point_input", "250").click("btn_exchange_commit");
        assertEquals("本月剩余可兑200积分", toast());
        // The refused 250 was never stored, so only the first exchange is recorded.
        assertEquals(1, user("13900139000").exchanges.size());

        host.click("兑换记录");
        assertEquals(ExchangePointListActivity.class, host.activity().getClass());
        assertTrue(host.text().contains("积分消费\n" + day(0) + "\n-300"));

        // With the server out of reach, neither page stays behind its loading dialog.
        host.back().back().back();
        // With the backend stopped, both pages must hide their loading dialog after the failure.
        backend.stop();
        host.click("sb_point");
        assertNull(host.dialog());
        host.click("exchange_point");
        assertNull(host.dialog());
    }

    @Test
    public void depositShowsItsProgressAndReturnDateAndIsAskedBack() {
        approvedTrade("T1", 20000, "0", 40);
        approvedTrade("T2", 10000000, "0", 10);
        Host host = readerMerchant().click("home_me").click("sb_deposit");
        String shown = host.text();
        // 20000 + 10000000 = 10020000 shows as 100200.00, and 100200 / 100000 = 100.20% progress.
        for (String s : new String[]{"99.00", "累计交易金额\n100200.00", "达标金额\n100000.00", "达标进度\n100.20%", "退还时间\n20"}) {
            assertTrue(s, shown.contains(s));
        }
        // Progress above 100% enables the refund button.
        assertTrue(host.view("btn_deposit_commit").isEnabled());

        host.click("btn_deposit_commit");
        assertTrue(host.text().contains("已申请退押金"));
        host.click("notice_dialog_btn");
        assertEquals(HomeActivity.class, host.activity().getClass());
        assertNotNull(user("13900139000").depositRefund);
        host.click("sb_deposit");
        // After the request the button reads "申请中" on the next visit.
        assertEquals("申请中", ((Button) host.view("btn_deposit_commit")).getText().toString());
    }
}
