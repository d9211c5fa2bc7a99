package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The server's rules for the trade query, points and their exchange, the deposit and VIP membership, called as the routes are. */
public class RecordsTest {
    private final Backend b;
    private final Backend.Session session = new Backend.Session();
    private final User u;

    public RecordsTest() throws Exception {
        b = new Backend(Store.load());
        session.phone = "13900139000";
        u = b.store.users.get(session.phone);
    }

    private Object call(String path, String... kv) throws Exception {
        Backend.Req req = new Backend.Req();
        req.session = session;
        for (int i = 0; i < kv.length; i += 2) req.params.put(kv[i], kv[i + 1]);
        return b.routes.get(path).handle(req);
    }

    private String refused(String path, String... kv) throws Exception {
        try {
            call(path, kv);
        } catch (Backend.Fail f) {
            return f.getMessage();
        }
        throw new AssertionError(path + " was not refused");
    }

    private Trade trade(String merchantId, long cents, String code, String tradeType, String rateType, String time) {
        Trade t = new Trade();
        t.id = b.store.newId();
        t.merchantId = merchantId;
        t.amount = cents;
        t.code = code;
        t.tradeType = tradeType;
        t.rateType = rateType;
        t.tradeTime = time;
        b.store.trades.add(t);
        return t;
    }

    private static String daysAgo(int days) {
        return LocalDateTime.now().minusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private List<String> ids(String... filters) throws Exception {
        List<String> ids = new ArrayList<>();
        List<String> kv = new ArrayList<>(List.of("pageNum", "1", "pageSize", "15"));
        kv.addAll(List.of(filters));
        for (Object row : (List<?>) call("tradeOrder/getTradeOrderList", kv.toArray(new String[0]))) ids.add((String) ((Map<?, ?>) row).get("id"));
        return ids;
    }

    @Test
    public void tradeQueryFiltersTheMerchantsTradesByTypeAndDayAndTotalsTheApprovedOnes() throws Exception {
        String a = trade("3", 10000, "00", "0", "20", "2026-11-30 23:59:59").id;
        String c = trade("3", 20000, "00", "1", "20", "2026-12-01 00:00:00").id;
        String declined = trade("3", 40000, "55", "1", "20", "2026-12-02 10:00:00").id;
        String qr = trade("3", 80000, "00", "0", "40", "2026-12-31 23:59:59").id;
        trade("1", 160000, "00", "1", "20", "2026-12-05 10:00:00");

        assertEquals(List.of(qr, declined, c, a), ids());
        assertEquals("1100.00", call("tradeOrder/sumTradeAmount"));
        assertEquals(List.of(qr, declined, c), ids("startTradeTime", "2026-12-01", "endTradeTime", "2026-12-31"));
        assertEquals("1000.00", call("tradeOrder/sumTradeAmount", "startTradeTime", "2026-12-01", "endTradeTime", "2026-12-31"));
        assertEquals(List.of(declined, c), ids("tradeType", "1"));
        assertEquals("200.00", call("tradeOrder/sumTradeAmount", "tradeType", "1"));
        assertEquals(List.of(qr), ids("rateType", "40", "startTradeTime", "2026-12-31"));
        assertEquals(List.of(a), ids("endTradeTime", "2026-11-30"));
    }

    @Test
    public void pointsAreTheWholeYuanOfApprovedTradesAndAtMost500AreExchangedAMonth() throws Exception {
        trade("3", 45099, "00", "0", "20", daysAgo(3));
        trade("3", 30000, "55", "0", "20", daysAgo(2));
        trade("3", 20050, "00", "1", "20", daysAgo(1));
        assertEquals(650L, call("score/surplus"));
        // Exchanged last month: off the balance, not off this month's allowance.
        u.exchanges.add(Map.of("createTime", System.currentTimeMillis() - 40 * 86400000L, "scoreStatus", "20", "scoreNo", 500L));

        assertEquals("请输入整数积分", refused("duiYu/duiYuConvertGold", "transFee", "12.5"));
        assertEquals("可用积分不足", refused("duiYu/duiYuConvertGold", "transFee", "151"));
        call("duiYu/duiYuConvertGold", "transFee", "150");
        trade("3", 100000, "00", "0", "20", daysAgo(0));
        assertEquals("本月剩余可兑350积分", refused("duiYu/duiYuConvertGold", "transFee", "351"));
        call("duiYu/duiYuConvertGold", "transFee", "350");
        assertEquals(500L, call("duiYu/surplus"));
        assertEquals(650L, call("score/surplus"));
        List<?> details = (List<?>) call("duiYu/convertDetail", "pageNum", "1", "pageSize", "15");
        assertEquals(350L, ((Map<?, ?>) details.get(0)).get("scoreNo"));
        assertEquals(3, details.size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theDepositIsReturnedWhenTheTradesOf60DaysFromTheFirstReachTheTarget() throws Exception {
        assertEquals("", call("debitOrder/getDeposit"));
        Trade first = trade("3", 5000000, "00", "0", "20", daysAgo(50));
        trade("3", 6000000, "55", "0", "20", daysAgo(20));
        Trade later = trade("3", 4000000, "00", "0", "20", daysAgo(5));
        Map<String, Object> d = (Map<String, Object>) call("debitOrder/getDeposit");
        assertEquals(99.0, d.get("depositAmount"));
        assertEquals(90000.0, d.get("tradeAmount"));
        assertEquals("40", d.get("returnStatus"));
        assertEquals("押金暂不可申请退还", refused("debitOrder/retreatDeposit"));

        trade("3", 1000000, "00", "0", "20", daysAgo(0));
        d = (Map<String, Object>) call("debitOrder/getDeposit");
        assertEquals("10", d.get("returnStatus"));
        LocalDate back = Instant.ofEpochMilli((long) d.get("returnTime")).atZone(ZoneId.systemDefault()).toLocalDate();
        assertEquals(DayOfWeek.THURSDAY, back.getDayOfWeek());
        long days = back.toEpochDay() - LocalDate.now().minusDays(50).toEpochDay();
        assertTrue(String.valueOf(days), days >= 60 && days < 67);
        call("debitOrder/retreatDeposit");
        assertEquals("30", ((Map<String, Object>) call("debitOrder/getDeposit")).get("returnStatus"));

        // A first trade 62 days ago leaves today's out of the period; once all count and the return date is past, the deposit is back.
        first.tradeTime = daysAgo(62);
        assertEquals("40", ((Map<String, Object>) call("debitOrder/getDeposit")).get("returnStatus"));
        first.tradeTime = daysAgo(120);
        later.tradeTime = daysAgo(100);
        b.store.trades.get(b.store.trades.size() - 1).tradeTime = daysAgo(70);
        assertEquals("20", ((Map<String, Object>) call("debitOrder/getDeposit")).get("returnStatus"));
    }

    @Test
    public void vipRunsNinetyDaysFromItsEndOrFromTodayOnceEnded() {
        Records.vip(u);
        Records.vip(u);
        assertEquals(LocalDate.now().plusDays(180).toString(), u.vipOverTime);
        u.vipOverTime = LocalDate.now().minusDays(1).toString();
        Records.vip(u);
        assertEquals(LocalDate.now().plusDays(90).toString(), u.vipOverTime);
    }
}
