// Part of the backend stand-in: partner offers (credit cards, loans), applications to them and to
// become an agent, and the delivery order of the free card reader.
package backend;

import backend.Backend.Fail;
import backend.Backend.Req;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Partners {

    static void register(Backend b) {
        Store s = b.store;
        b.route("zkCrad/CardBank", req -> list(s.cardOffers));
        b.route("zkLoan/loanList", req -> list(s.loanProducts));
        b.route("zkCrad/saveCard", req -> {
            Map<String, Object> offer = find(s.cardOffers, "stationChannelId", req.p("stationChannelId"), "该卡种已下架");
            if (!req.p("idCard").matches("\\d{17}[\\dXx]")) throw new Fail("身份证号码格式不正确");
            return partnerPage(offer, apply(b, req, "card", "name", "mobile", "idCard", "stationChannelId"));
        });
        b.route("zkLoan/loanSave", req -> {
            Map<String, Object> product = find(s.loanProducts, "id", req.p("oemChannelId"), "该产品已下架");
            return partnerPage(product, apply(b, req, "loan", "name", "mobile", "oemChannelId"));
        });
        b.route("agent/apply", req -> {
            apply(b, req, "agent", "agentName", "mobilePhone", "email", "note");
            return null;
        });
        b.route("receive/getReceive", req -> b.user(req).receiveOrder);
        b.route("receive/saveReceive", req -> {
            User u = b.user(req);
            if (u.receiveOrder != null) throw new Fail("已提交过收货信息");
            if (u.receiveStatus != 20) throw new Fail("暂无领取机具资格");
            if (req.p("consignee").isEmpty() || req.p("address").isEmpty()) throw new Fail("请填写收货信息");
            Map<String, String> order = new LinkedHashMap<>();
            order.put("consignee", req.p("consignee"));
            order.put("phone", Accounts.phone(req.p("phone")));
            order.put("address", req.p("address"));
            order.put("trackingNo", "SF" + (8800000000L + Long.parseLong(s.newId())));
            u.receiveOrder = order;
            u.receiveStatus = 30;
            return order.get("trackingNo");
        });
    }

    /** The reply both partner lists share: a success flag and the list as JSON text. */
    private static Map<String, Object> list(List<Map<String, Object>> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("data", Backend.GSON.toJson(items));
        return m;
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value, String missing) {
        for (Map<String, Object> item : items) if (String.valueOf(item.get(key)).equals(value)) return item;
        throw new Fail(missing);
    }

    /** Stores an application of the logged-in merchant with the given fields, the first two being its name and phone. */
    private static Map<String, String> apply(Backend b, Req req, String kind, String... fields) {
        User u = b.user(req);
        if (req.p(fields[0]).isEmpty()) throw new Fail("请输入姓名");
        Accounts.phone(req.p(fields[1]));
        Map<String, String> a = new LinkedHashMap<>();
        a.put("id", b.store.newId());
        a.put("kind", kind);
        a.put("merchant", u.mobilePhone);
        for (String f : fields) a.put(f, req.p(f));
        b.store.applications.add(a);
        return a;
    }

    /** The partner's page for a stored application: the offer's address with the application's number. */
    private static Map<String, Object> partnerPage(Map<String, Object> offer, Map<String, String> application) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("url", offer.get("applyUrl") + "?apply=" + application.get("id"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("attributes", attributes);
        return m;
    }
}
