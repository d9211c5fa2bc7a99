// Part of the backend stand-in: card and QR payments: trade set-up, sign-in with fresh working keys,
// the magnetic-card four-factor check, approval of card and QR trades, receipts and their signatures.
package backend;

import backend.Backend.Fail;
import backend.Backend.Req;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Payments {
    private static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, String> MESSAGES = Map.of("00", "交易成功", "03", "无效商户", "13", "无效金额",
            "14", "无效卡号", "54", "过期的卡", "55", "密码错误", "77", "请重新签到", "94", "重复交易",
            "97", "终端未登记", "A0", "MAC校验错");

    static void register(Backend b) {
        Store s = b.store;
        b.route("trade/getInfo", req -> {
            User u = b.user(req);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("isFirst", first(s, u));
            m.put("ip", req.ip);
            m.put("orderNo", String.valueOf(s.nextOrderNo()));
            m.put("address", s.areas.getOrDefault(req.p("address"), ""));
            return m;
        });
        b.route("trade/getDevice", req -> {
            Device d = Devices.of(s, b.user(req));
            if (d == null) throw new Fail("未绑定设备");
            return d.view();
        });
        b.route("trade/signIn", req -> {
            User u = b.user(req);
            Device d = Devices.of(s, u);
            String status = d == null || !d.deviceCode.equals(req.p("bit041")) ? "97"
                    : !u.merchantCode.equals(req.p("bit042")) ? "03" : "00";
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("11", req.p("bit011"));
            f.put("41", req.p("bit041"));
            f.put("42", req.p("bit042"));
            f.put("39", status);
            if (status.equals("00")) {
                // Field 62: PIN key + check value, MAC key + 16 unused + check value, track key + check value.
                d.pinKey = random(16);
                d.macKey = random(8);
                d.trackKey = random(16);
                d.signedOrderNo = req.p("bit011");
                byte[] master = hex(d.masterKey);
                f.put("62", hex(des3(master, d.pinKey, true)) + kcv(d.pinKey)
                        + hex(des3(master, d.macKey, true)) + "0000000000000000" + kcv(d.macKey)
                        + hex(des3(master, d.trackKey, true)) + kcv(d.trackKey));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("success", true);
            m.put("attributes", f);
            return m;
        });
        b.route("debitcard/getMagneticCard", req -> {
            b.user(req);
            return !s.authedCards.contains(req.p("cardNo"));
        });
        b.route("debitcard/authMagneticCard", req -> {
            b.user(req);
            if (req.p("realName").isEmpty()) throw new Fail("请输入持卡人姓名");
            if (!RealName.validIdentity(req.p("identityNo"))) throw new Fail("身份证号不正确");
            Accounts.phone(req.p("bankPhone"));
            if (!RealName.luhn(req.p("cardNo"))) throw new Fail("银行卡号不正确");
            s.authedCards.add(req.p("cardNo"));
            return null;
        });
        b.route("trade/submitConfirm", req -> {
            User u = b.user(req);
            Device d = Devices.of(s, u);
            String card = req.p("bit002");
            String code = check(s, u, d, req, card.length() + card + " 000000 ");
            if (code == null) code = !RealName.luhn(card) ? "14" : !req.p("bit014").matches("\\d{4}")
                    || req.p("bit014").compareTo(new SimpleDateFormat("yyMM").format(new Date())) < 0 ? "54"
                    : !req.p("bit052").isEmpty() && !pinBlock(d.pinKey, req.p("bit052"), card) ? "55" : "00";
            Trade t = record(s, u, d, req, code);
            t.cardNo = card;
            t.signImg = req.files.get("signImg");
            if (t.signImg != null) t.signature = "api/trade/signature/" + t.id + ".png";
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", code);
            m.put("msg", MESSAGES.get(code));
            m.put("tradeId", t.id);
            return m;
        });
        b.route("trade/submitScanCode", req -> {
            User u = b.user(req);
            Device d = Devices.of(s, u);
            String code = check(s, u, d, req, "010000 ");
            Trade t = record(s, u, d, req, code == null ? "00" : code);
            if (t.approved()) t.url = "https://qr.example/pay/" + t.terminalId + t.orderNo + "?amount=" + t.amount;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", t.code);
            m.put("msg", t.msg);
            m.put("url", t.url);
            return m;
        });
        b.route("trade/viewReceipt", req -> {
            User u = b.user(req);
            Trade t = Records.trade(s, u, req.p("tradeId"));
            if (t == null || !t.approved()) throw new Fail("交易不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("posMerchantName", u.realName == null ? u.mobilePhone : u.realName);
            m.put("posMerchantCode", u.merchantCode);
            m.put("terminalId", t.terminalId);
            m.put("tradeOrderNo", t.orderNo);
            m.put("tradeCardNo", t.cardNo);
            m.put("rateType", t.rateType);
            m.put("signature", t.signature);
            m.put("tradeType", t.tradeType);
            m.put("tradeTime", t.tradeTime);
            m.put("tradeAmount", Records.yuan(t.amount));
            return m;
        });
        b.rawRoute("trade/signature/", req -> {
            for (Trade t : s.trades) {
                if (("api/" + req.path).equals(t.signature)) return t.signImg;
            }
            throw new Fail("签名不存在");
        });
    }

    /** True while the merchant has no approved trade. */
    static boolean first(Store s, User u) {
        for (Trade t : s.trades) {
            if (t.merchantId.equals(u.id) && t.approved()) return false;
        }
        return true;
    }

    /** Decline code of what card and QR trades share (terminal, merchant, sign-in, MAC, order number not yet approved, amount), or null. */
    private static String check(Store s, User u, Device d, Req req, String macPrefix) throws GeneralSecurityException {
        if (d == null || !d.deviceCode.equals(req.p("bit041")) || !d.csn.equals(req.p("csn"))) return "97";
        if (!u.merchantCode.equals(req.p("bit042"))) return "03";
        if (d.macKey == null || !d.signedOrderNo.equals(req.p("bit011"))) return "77";
        String data = "0200 " + macPrefix + req.p("bit004") + " " + req.p("bit011") + " " + req.p("bit041") + " " + req.p("bit042");
        if (!mac(d.macKey, data).equals(req.p("bit064"))) return "A0";
        for (Trade t : s.trades) {
            if (t.approved() && d.deviceCode.equals(t.terminalId) && req.p("bit011").equals(t.orderNo)) return "94";
        }
        return amount(req) > 0 ? null : "13";
    }

    /** Keeps the trade with its fee: the amount times the rate sent (in 1/100000) plus the single fee sent. */
    private static Trade record(Store s, User u, Device d, Req req, String code) {
        Trade t = new Trade();
        t.id = s.newId();
        t.merchantId = u.id;
        t.terminalId = req.p("bit041");
        t.csn = req.p("csn");
        t.sn = req.p("sn");
        t.orderNo = req.p("bit011");
        t.amount = amount(req);
        t.tradeRate = req.p("tradeRate");
        t.singleFee = req.p("singleFee");
        t.fee = (t.amount * digits(t.tradeRate) + 50000) / 100000 + digits(t.singleFee);
        t.rateType = req.p("rateType");
        t.tradeType = req.p("tradeType");
        t.tradeTime = Devices.now();
        t.code = code;
        t.msg = MESSAGES.get(code);
        t.vipFlag = req.p("vipFlag");
        s.trades.add(t);
        if (t.approved() && "10".equals(t.vipFlag)) Records.vip(u);
        if (t.approved() && "40".equals(d.useStatus)) {
            d.useStatus = "50";
            d.activateTime = t.tradeTime;
        }
        return t;
    }

    private static long amount(Req req) {
        return req.p("bit004").matches("\\d{12}") ? Long.parseLong(req.p("bit004")) : 0;
    }

    private static long digits(String s) {
        return s.matches("\\d+") ? Long.parseLong(s) : 0;
    }

    /** ANSI X9.8 format 0: under the PIN key, XOR the PAN block, gives 0, a length 4–12, that many digits and F padding. */
    private static boolean pinBlock(byte[] key, String block, String pan) throws GeneralSecurityException {
        if (!block.matches("[0-9A-F]{16}")) return false;
        byte[] clear = des3(key, hex(block), false);
        byte[] account = hex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) clear[i] ^= account[i];
        String f = hex(clear);
        int n = Character.digit(f.charAt(1), 16);
        return f.charAt(0) == '0' && n >= 4 && n <= 12 && f.substring(2, 2 + n).matches("\\d+") && f.substring(2 + n).matches("F*");
    }

    /** XOR of the 8-byte blocks as hex text; its first half encrypted, XOR the second, encrypted again; hex of the text of the first 8 hex digits. */
    static String mac(byte[] key, String data) throws GeneralSecurityException {
        byte[] in = data.getBytes(StandardCharsets.UTF_8), block = new byte[8];
        for (int i = 0; i < in.length; i++) block[i % 8] ^= in[i];
        byte[] text = hex(block).getBytes(StandardCharsets.US_ASCII);
        byte[] enc = des3(key, Arrays.copyOf(text, 8), true);
        for (int i = 0; i < 8; i++) enc[i] ^= text[8 + i];
        return hex(hex(des3(key, enc, true)).substring(0, 8).getBytes(StandardCharsets.US_ASCII));
    }

    /** Check value: the first 4 bytes of the key encrypting 8 zero bytes. */
    private static String kcv(byte[] key) throws GeneralSecurityException {
        return hex(des3(key, new byte[8], true)).substring(0, 8);
    }

    /** Triple DES ECB; an 8-byte key works as K|K|K, a 16-byte one as K1|K2|K1. */
    static byte[] des3(byte[] key, byte[] data, boolean encrypt) throws GeneralSecurityException {
        byte[] k = new byte[24];
        for (int i = 0; i < k.length; i++) k[i] = key[i % key.length];
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
