package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The server's rules for sign-in, approving card trades and the four-factor check, called as the routes are. */
public class PaymentsTest {
    private final Backend b;
    private final Backend.Session session = new Backend.Session();
    private final Map<String, String> card = new HashMap<>();

    public PaymentsTest() throws Exception {
        b = new Backend(Store.load());
        session.phone = "13800138000";
        String[] kv = {"bit002", "6222021001116245702", "bit004", "000000020000", "bit011", "000001", "bit014", "3012",
                "bit041", "88000001", "bit042", "M80001", "csn", "8800000001", "tradeRate", "0600", "singleFee", "00300",
                "tradeType", "0", "rateType", "20"};
        for (int i = 0; i < kv.length; i += 2) card.put(kv[i], kv[i + 1]);
    }

    private Object call(String path, Map<String, String> params) throws Exception {
        Backend.Req req = new Backend.Req();
        req.session = session;
        req.ip = "127.0.0.1";
        req.params.putAll(params);
        return b.routes.get(path).handle(req);
    }

    @SuppressWarnings("unchecked")
    private Object field(String path, Map<String, String> params, String key) throws Exception {
        return ((Map<String, Object>) call(path, params)).get(key);
    }

    private String signIn(String terminal, String merchant) throws Exception {
        Map<String, String> p = new HashMap<>(card);
        p.put("bit041", terminal);
        p.put("bit042", merchant);
        return (String) ((Map<?, ?>) field("trade/signIn", p, "attributes")).get("39");
    }

    /** Submits the card trade with these fields changed; the MAC is over the changed fields, or the unchanged ones. */
    private String submit(boolean macOfChanged, String... changes) throws Exception {
        Map<String, String> p = new HashMap<>(card);
        for (int i = 0; i < changes.length; i += 2) p.put(changes[i], changes[i + 1]);
        Map<String, String> m = macOfChanged ? p : card;
        p.put("bit064", Payments.mac(b.store.devices.get(0).macKey, "0200 " + m.get("bit002").length() + m.get("bit002")
                + " 000000 " + m.get("bit004") + " " + m.get("bit011") + " 88000001 M80001"));
        return (String) field("trade/submitConfirm", p, "code");
    }

    @Test
    public void signInAndTradesAreApprovedOnlyWhenEverythingChecksOut() throws Exception {
        assertEquals("97", signIn("88000001", "M80001"));
        b.store.devices.get(0).merchantId = "1";
        assertEquals("97", signIn("81000001", "M80001"));
        assertEquals("03", signIn("88000001", "M80009"));
        assertEquals("00", signIn("88000001", "M80001"));

        assertEquals("A0", submit(false, "bit004", "000000030000"));
        assertEquals("77", submit(true, "bit011", "000002"));
        assertEquals("13", submit(true, "bit004", "000000000000"));
        assertEquals("14", submit(true, "bit002", "6222021001116245703"));
        assertEquals("54", submit(true, "bit014", "2001"));
        assertEquals("55", submit(true, "bit052", "0123456789ABCDEF"));
        assertEquals(true, field("trade/getInfo", card, "isFirst"));
        assertEquals("00", submit(true));
        Trade t = b.store.trades.get(b.store.trades.size() - 1);
        assertEquals(20000 * 600 / 100000 + 300, t.fee);
        assertEquals("94", submit(true));
        assertEquals(false, field("trade/getInfo", card, "isFirst"));
        assertEquals("", field("trade/getInfo", Map.of("address", "拉萨市"), "address"));
    }

    @Test
    public void aMagneticCardNeedsTheFourFactorCheckOnce() throws Exception {
        Map<String, String> auth = new HashMap<>(Map.of("cardNo", "6222021001116245702", "realName", "李四",
                "identityNo", "110105194912310021", "bankPhone", "13912345678"));
        assertEquals(true, call("debitcard/getMagneticCard", auth));
        try {
            call("debitcard/authMagneticCard", auth);
            throw new AssertionError("a wrong ID number passed");
        } catch (Backend.Fail refused) {
            assertEquals("身份证号不正确", refused.getMessage());
        }
        auth.put("identityNo", "11010519491231002X");
        call("debitcard/authMagneticCard", auth);
        assertEquals(false, call("debitcard/getMagneticCard", auth));
        assertTrue(b.store.authedCards.contains("6222021001116245702"));
    }
}
