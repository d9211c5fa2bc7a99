/*
 * Drives the VIP screens end to end through the simulated host and backend. A reader merchant with
 * one approved trade buys VIP, renews it and opens the order list, then the Me tab is checked for
 * the VIP badge. A second case makes the info reply unparsable and checks that no waiting dialog
 * is left behind.
 */
package com.zenlalin.ui.home.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenlalin.AppTest;
import com.zenlalin.ui.home.swipe.SwipSuccessActivity;

import org.junit.Test;

import java.time.LocalDate;

import backend.Trade;
import host.Host;

public class VipTest extends AppTest {

    @Test
    public void buysAndRenewsVipThroughTheReaderAndListsTheOrders() {
        approvedTrade("T1", 20000, "0", 5);
        Host host = readerMerchant().click("home_vip_buy");
        // A first purchase is offered for 90 days counted from today.
        assertTrue(host.text().contains("有效期至" + LocalDate.now().plusDays(90)));

        signSlip(host.click("nobuy_rightLadderTv"));
        assertEquals(SwipSuccessActivity.class, host.activity().getClass());
        // Index 0 holds the trade that approvedTrade set up, so the purchase is the second stored
        // trade. Its 12000 amount and fee later show as ¥120.00 in the order list.
        Trade t = backend.store.trades.get(1);
        assertEquals(12000, t.amount);
        assertEquals(12000, t.fee);
        host.back();
        assertEquals(VipBuyActivity.class, host.activity().getClass());
        assertTrue(host.text().contains("VIP会员将于" + LocalDate.now().plusDays(90) + "到期"));
        assertEquals(LocalDate.now().plusDays(90).toString(), user("13900139000").vipOverTime);

        // The renewal adds another 90 days to the current end date, so the expiry moves to today
        // plus 180.
        signSlip(host.click("buyvip_buyagain")).back();
        assertTrue(host.text().contains("VIP会员将于" + LocalDate.now().plusDays(180) + "到期"));

        host.click("购买记录");
        assertEquals(VipOrderListActivity.class, host.activity().getClass());
        Trade renewal = backend.store.trades.get(2);
        // The list shows the renewal (trade 2) above the first purchase, each as order number,
        // trade time and price.
        assertTrue(host.text().contains(renewal.orderNo + "\n" + renewal.tradeTime + "\n¥120.00\n" + t.orderNo + "\n" + t.tradeTime + "\n¥120.00"));

        host.back().back().click("home_me");
        assertEquals(View.VISIBLE, host.view("mine_name_vip").getVisibility());
    }

    @Test
    public void anInfoReplyThatDoesNotParseEndsTheWait() {
        // The handler returns null, so the app gets a reply it cannot parse and must report it and
        // close its dialog.
        backend.route("trade/getInfo", req -> null);
        Host host = readerMerchant().click("home_vip_buy").click("nobuy_rightLadderTv");
        assertEquals("数据解析失败", toast());
        assertNull(host.dialog());
    }
}
