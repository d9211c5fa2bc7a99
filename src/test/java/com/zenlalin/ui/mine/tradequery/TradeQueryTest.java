/*
 * Fills the trade list with one card payment and 16 seeded trades, then checks the total, the
 * trade detail and the signed slip. It also checks paging by scroll and filtering by type and
 * month.
 */
package com.zenlalin.ui.mine.tradequery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlalin.AppTest;
import com.zenlalin.ui.home.swipe.SignedOrderActivity;

import org.junit.Test;

import backend.Trade;
import host.Host;

public class TradeQueryTest extends AppTest {

    @Test
    public void listsTradesWithTheirTotalFiltersThemAndOpensTheDetailAndReceipt() {
        Host host = cardPayment(readerMerchant(), "200");
        Trade paid = backend.store.trades.get(0);
        for (int i = 0; i < 15; i++) approvedTrade("T" + i, 10000, "1", 40);
        // 15 trades of 10000 from 40 days ago, plus one of 30000 today.
        approvedTrade("T15", 30000, "1", 0);

        host.back().click("home_me").click("me_tradequery");
        TradeListActivity list = (TradeListActivity) host.activity();
        // The total is 200 + 15 × 100 + 300 = 2000.00.
        assertTrue(host.text().contains("2000.00"));
        host.click("¥200.00");
        String detail = host.text();
        for (String shown : new String[]{"交易成功", "200.00", "精选消费-S0", "622**********702", "88000002", paid.tradeTime, paid.orderNo}) {
            assertTrue(shown, detail.contains(shown));
        }
        host.click("btn_goto_signorder");
        assertEquals(SignedOrderActivity.class, host.activity().getClass());
        assertTrue(host.text().contains("李明"));

        host.back().back().scroll("recyclerview");
        // Scrolling loads the next page: 1 + 15 + 1 = 17 trades.
        assertEquals(17, list.mDataList.size());

        // T1 trades of this month: the month picked in the month picker, then today as the end.
        host.click("筛选").click("T1消费").click("layout_date_start").click("now_date").click("dialog_date_confirm")
                .click("calendar_ok").click("layout_date_end").click("calendar_ok").click("trade_query_ok");
        // Only T15 is a T1 trade within this month; the seeded ones are 40 days old and the card
        // payment is a different type.
        assertEquals(1, list.mDataList.size());
        assertEquals("T15", list.mDataList.get(0).getId());
        assertTrue(host.text().contains("300.00"));
    }
}
