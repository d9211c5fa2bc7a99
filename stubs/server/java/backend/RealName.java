// Part of the backend stand-in: the real-name check (liveness, real-name record), the settlement card
// (photo recognition, binding, change), the credit-card check of step 2 and the four-factor card check.
// The face, OCR and bank services are plain: they check what the input lets them check (identity
// number form and age, Luhn, phone form, the merchant's real-name record, that photos are pictures).
package backend;

import backend.Backend.Fail;
import backend.Backend.Req;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class RealName {
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    static void register(Backend b) {
        // Name and identity number whose liveness check passed, by merchant phone.
        Map<String, String> lived = new ConcurrentHashMap<>();
        b.route("living/livingDetectionAuth", req -> {
            User u = b.user(req);
            String why = req.p("name").isEmpty() ? "请输入姓名" : identityProblem(u, req.p("cert_id"), LocalDate.now());
            if (why == null && (!picture(req.p("id_photo")) || !picture(req.p("data_photo")))) why = "未检测到人脸";
            if (why == null) lived.put(u.mobilePhone, req.p("name") + " " + req.p("cert_id"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("success", why == null);
            m.put("msg", why == null ? "校验通过" : why);
            return m;
        });
        b.route("debitcard/authRealName", req -> {
            User u = b.user(req);
            if ("30".equals(u.authStatus)) throw new Fail("已完成实名认证");
            String why = identityProblem(u, req.p("identityNo"), LocalDate.now());
            if (why != null) throw new Fail(why);
            if (!(req.p("realName") + " " + req.p("identityNo")).equals(lived.get(u.mobilePhone))) throw new Fail("请先完成活体检测");
            if (!picture(req.p("identityFront")) || !picture(req.p("identityBack"))) throw new Fail("请上传身份证正反面照片");
            u.realName = req.p("realName");
            u.identityNo = req.p("identityNo");
            u.authStatus = "20";
            return null;
        });
        b.route("living/bankCardOCR", req -> {
            b.user(req);
            if (!picture(req.p("photo"))) throw new Fail("请拍照上传银行卡正面");
            // The characters on a photo are not read here: nothing is recognised, the user types the card in.
            Map<String, String> attributes = new LinkedHashMap<>();
            attributes.put("issuer", "");
            attributes.put("card_number", "");
            attributes.put("type", "");
            return Collections.singletonMap("attributes", attributes);
        });
        b.route("debitcard/authDebitCard", req -> bindCard(holder(b, req), req));
        b.route("debitcard/updateDebitCard", req -> {
            User u = holder(b, req);
            if (u.debitCard == null) throw new Fail("还未绑定结算卡");
            return bindCard(u, req);
        });
        b.route("debitcard/getDebitCard", req -> b.user(req).debitCard);
        b.route("debitcard/authCard", req -> {
            User u = holder(b, req);
            if (u.debitCard == null) throw new Fail("请先绑定结算卡");
            if (!luhn(req.p("cardNo"))) throw new Fail("信用卡号不正确");
            // The last real-name step: name, identity, liveness, settlement card and a card in the merchant's name.
            u.authStatus = "30";
            return null;
        });
    }

    /** The logged-in merchant, when the name and identity number sent are those of the merchant's real-name record. */
    private static User holder(Backend b, Req req) {
        User u = b.user(req);
        if (u.identityNo == null) throw new Fail("请先完成实名认证");
        if (!u.realName.equals(req.p("realName")) || !u.identityNo.equalsIgnoreCase(req.p("identityNo"))) throw new Fail("姓名或身份证号与实名信息不符");
        return u;
    }

    private static Map<String, String> bindCard(User u, Req req) {
        if (!luhn(req.p("cardNo"))) throw new Fail("银行卡号不正确");
        Accounts.phone(req.p("bankPhone"));
        if (!picture(req.p("cardFront"))) throw new Fail("请拍照上传银行卡正面");
        Map<String, String> card = new LinkedHashMap<>();
        card.put("realName", u.realName);
        card.put("identityNo", u.identityNo);
        card.put("bankName", req.p("bankName"));
        card.put("cardNo", req.p("cardNo"));
        card.put("cardType", req.p("cardType"));
        card.put("bankPhone", req.p("bankPhone"));
        u.debitCard = card;
        return card;
    }

    /** Why this identity number cannot be the merchant's on this day, or null: its form, the age it gives, the merchant's record. */
    static String identityProblem(User u, String id, LocalDate today) {
        if (!validIdentity(id)) return "身份证号码格式不正确";
        int age = Period.between(LocalDate.parse(id.substring(6, 14), BIRTH), today).getYears();
        if (age < 18 || age > 60) return "认证年龄18-60岁";
        if (u.identityNo != null && !u.identityNo.equalsIgnoreCase(id)) return "与已实名信息不符";
        return null;
    }

    /** An 18-character resident identity number: a real birth date and the ISO 7064 MOD 11-2 check character. */
    static boolean validIdentity(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        try {
            LocalDate.parse(id.substring(6, 14), BIRTH);
        } catch (RuntimeException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** A card number of 13 to 19 digits whose Luhn sum is a multiple of ten. */
    static boolean luhn(String no) {
        if (!no.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1 && (d *= 2) > 9) d -= 9;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Whether the value the app sent (URL-encoded Base64 of an image file) is a picture. */
    private static boolean picture(String value) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(URLDecoder.decode(value, "UTF-8")))) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
