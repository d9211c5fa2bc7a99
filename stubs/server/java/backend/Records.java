// Part of the backend stand-in: the merchant's records: trade query and detail, points earned from
// approved trades and their exchange, the reader's deposit and its refund, VIP orders.
package backend;

import backend.Backend.Fail;
import backend.Backend.Req;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Records {
    /** Points: one per whole yuan of each approved trade; at most this many exchanged a calendar month. */
    static final int MONTHLY_EXCHANGE = 500;
    /** Deposit: returned when the trades of DEPOSIT_DAYS days from the first approved one reach DEPOSIT_TARGET yuan. */
    static final int DEPOSIT_DAYS = 60;
    static final double DEPOSIT_TARGET = 100000;
    static final int VIP_DAYS = 90;

    static void register(Backend b) {
        Store s = b.store;
        b.route("tradeOrder/sumTradeAmount", req -> {
            long sum = 0;
            for (Trade t : trades(s, b.user(req), req)) if (t.approved()) sum += t.amount;
            return yuan(sum);
        });
        b.route("tradeOrder/getTradeOrderList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Trade t : Backend.page(trades(s, b.user(req), req), req)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", t.id);
                m.put("tradeTime", millis(t.tradeTime));
                m.put("tradeAmount", yuan(t.amount));
                m.put("tradeStatus", t.approved() ? "1" : "2");
                m.put("rateType", t.rateType);
                m.put("tradeType", t.tradeType);
                m.put("tradeOrderNo", t.orderNo);
                rows.add(m);
            }
            return rows;
        });
        b.route("tradeOrder/getTraderOrderDetail", req -> {
            Trade t = trade(s, b.user(req), req.p("Id"));
            if (t == null) throw new Fail("交易不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tradeStatus", t.approved() ? "1" : "2");
            m.put("tradeAmount", yuan(t.amount));
            m.put("settleAmount", t.approved() ? yuan(t.amount - t.fee) : null);
            m.put("rateType", t.rateType);
            m.put("tradeType", t.tradeType);
            m.put("tradeCardNo", t.cardNo);
            m.put("deviceCode", t.terminalId);
            m.put("tradeTime", t.tradeTime);
            m.put("tradeOrderNo", t.orderNo);
            m.put("tradeNote", t.msg);
            // S0 settles the same day, T1 the day after.
            m.put("settleStatus", !t.approved() ? null : "0".equals(t.tradeType)
                    || t.tradeTime.compareTo(LocalDate.now().toString()) < 0 ? "1" : "0");
            return m;
        });
        b.route("score/surplus", req -> score(s, b.user(req)));
        b.route("score/getList", req -> {
            User u = b.user(req);
            List<Map<String, Object>> all = new ArrayList<>(u.exchanges);
            for (Trade t : s.trades) {
                if (t.merchantId.equals(u.id) && t.approved() && t.amount >= 100) all.add(point(millis(t.tradeTime), "10", t.amount / 100));
            }
            all.sort(Comparator.comparingLong(m -> -(long) m.get("createTime")));
            return Backend.page(all, req);
        });
        b.route("duiYu/surplus", req -> exchanged(b.user(req)));
        b.route("duiYu/duiYuConvertGold", req -> {
            User u = b.user(req);
            if (!req.p("transFee").matches("[1-9]\\d{0,8}")) throw new Fail("请输入整数积分");
            long n = Long.parseLong(req.p("transFee")), left = MONTHLY_EXCHANGE - exchanged(u);
            if (n > left) throw new Fail("本月剩余可兑" + left + "积分");
            if (n > score(s, u)) throw new Fail("可用积分不足");
            u.exchanges.add(point(System.currentTimeMillis(), "20", n));
            return null;
        });
        b.route("duiYu/convertDetail", req -> {
            List<Map<String, Object>> all = new ArrayList<>(b.user(req).exchanges);
            Collections.reverse(all);
            return Backend.page(all, req);
        });
        b.route("debitOrder/getDeposit", req -> {
            Map<String, Object> m = deposit(s, b.user(req));
            return m == null ? "" : m;
        });
        b.route("debitOrder/retreatDeposit", req -> {
            User u = b.user(req);
            Map<String, Object> m = deposit(s, u);
            if (m == null || !"10".equals(m.get("returnStatus"))) throw new Fail("押金暂不可申请退还");
            u.depositRefund = Devices.now();
            return null;
        });
        b.route("tradeOrder/getMposMemberOrderList", req -> {
            User u = b.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Trade t : s.trades) {
                if (!t.merchantId.equals(u.id) || !t.approved() || !"10".equals(t.vipFlag)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("createTime", t.tradeTime);
                m.put("orderNo", t.orderNo);
                m.put("tradeAmount", yuan(t.amount));
                rows.add(0, m);
            }
            return Backend.page(rows, req);
        });
    }

    /** The merchant's trades that pass the query's type and date filters, newest first. */
    static List<Trade> trades(Store s, User u, Req req) {
        List<Trade> list = new ArrayList<>();
        for (Trade t : s.trades) {
            String day = t.tradeTime.substring(0, 10);
            if (t.merchantId.equals(u.id) && (req.p("tradeType").isEmpty() || req.p("tradeType").equals(t.tradeType))
                    && (req.p("rateType").isEmpty() || req.p("rateType").equals(t.rateType))
                    && (req.p("startTradeTime").isEmpty() || day.compareTo(req.p("startTradeTime")) >= 0)
                    && (req.p("endTradeTime").isEmpty() || day.compareTo(req.p("endTradeTime")) <= 0)) list.add(0, t);
        }
        list.sort(Comparator.comparing((Trade t) -> t.tradeTime).reversed());
        return list;
    }

    /** Points earned (one per whole yuan of each approved trade) less points exchanged. */
    static long score(Store s, User u) {
        long n = 0;
        for (Trade t : s.trades) if (t.merchantId.equals(u.id) && t.approved()) n += t.amount / 100;
        for (Map<String, Object> e : u.exchanges) n -= (long) e.get("scoreNo");
        return n;
    }

    /** Points exchanged in this calendar month. */
    static long exchanged(User u) {
        String month = LocalDate.now().toString().substring(0, 7);
        long n = 0;
        for (Map<String, Object> e : u.exchanges) {
            if (new SimpleDateFormat("yyyy-MM").format(e.get("createTime")).equals(month)) n += (long) e.get("scoreNo");
        }
        return n;
    }

    /** The deposit frozen with the merchant's first approved trade, or null when none is. */
    static Map<String, Object> deposit(Store s, User u) throws ParseException {
        Device d = Devices.of(s, u);
        Trade first = null;
        for (Trade t : s.trades) {
            if (t.merchantId.equals(u.id) && t.approved() && (first == null || t.tradeTime.compareTo(first.tradeTime) < 0)) first = t;
        }
        if (d == null || first == null) return null;
        long sum = 0;
        for (Trade t : s.trades) {
            if (t.merchantId.equals(u.id) && t.approved() && millis(t.tradeTime) < millis(first.tradeTime) + DEPOSIT_DAYS * 86400000L) sum += t.amount;
        }
        // Returned on the first Thursday from the end of the period on.
        LocalDate back = LocalDate.parse(first.tradeTime.substring(0, 10)).plusDays(DEPOSIT_DAYS)
                .with(TemporalAdjusters.nextOrSame(DayOfWeek.THURSDAY));
        long returnTime = back.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        boolean reached = sum / 100.0 >= DEPOSIT_TARGET;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("depositAmount", d.deviceDeposit);
        m.put("tradeAmount", sum / 100.0);
        m.put("targetAmount", DEPOSIT_TARGET);
        m.put("returnTime", returnTime);
        m.put("returnStatus", !reached ? "40" : System.currentTimeMillis() >= returnTime ? "20" : u.depositRefund != null ? "30" : "10");
        return m;
    }

    /** A VIP purchase approved: membership runs VIP_DAYS more from its current end, or from today. */
    static void vip(User u) {
        LocalDate today = LocalDate.now();
        LocalDate end = u.isVip && u.vipOverTime != null && LocalDate.parse(u.vipOverTime).isAfter(today) ? LocalDate.parse(u.vipOverTime) : today;
        u.vipOverTime = end.plusDays(VIP_DAYS).toString();
        u.isVip = true;
    }

    private static Map<String, Object> point(long time, String status, long n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("createTime", time);
        m.put("scoreStatus", status);
        m.put("scoreNo", n);
        return m;
    }


    static long millis(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    /** The merchant's trade with this id, or null. */
    static Trade trade(Store s, User u, String id) {
        for (Trade t : s.trades) if (t.id.equals(id) && t.merchantId.equals(u.id)) return t;
        return null;
    }

    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }
}
