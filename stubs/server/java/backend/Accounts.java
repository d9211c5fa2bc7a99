// Part of the backend stand-in: login, SMS codes, registration, passwords, phone change, profile, version.
package backend;

import backend.Backend.Fail;
import backend.Backend.Req;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Backend b) {
        Store s = b.store;
        b.rawRoute("login", req -> login(s, req));
        b.route("version/getLatestVersion", req -> s.version);
        b.route("common/getSmsCode", req -> {
            String phone = phone(req.p("mobilePhone"));
            String type = req.p("smsType");
            boolean known = s.users.containsKey(phone);
            if (("register".equals(type) || "modifyPhone".equals(type)) && known) throw new Fail("该手机号已注册");
            if ("forgetPwd".equals(type) && !known) throw new Fail("该手机号未注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.smsCodes.put(phone + ":" + type, code);
            s.lastSms = code;
            // The code is only printed to standard output and kept in lastSms, so in this stub no
            // text message reaches the phone, unlike the real service, whose codes arrive by SMS.
            System.out.println("[backend] SMS to " + phone + " (" + type + "): " + code);
            return null;
        });
        b.route("common/register", req -> {
            String phone = phone(req.p("mobilePhone"));
            checkCode(s, phone, "register", req.p("smsCode"));
            if (s.users.containsKey(phone)) throw new Fail("该手机号已注册");
            User u = new User();
            u.id = s.newId();
            u.mobilePhone = phone;
            u.merchantCode = "M" + phone.substring(phone.length() - 4) + u.id;
            u.password = password(req.p("password"), req.p("password"));
            u.city = req.p("city");
            s.users.put(phone, u);
            return null;
        });
        b.route("common/resetPwd", req -> {
            String phone = phone(req.p("mobilePhone"));
            checkCode(s, phone, "forgetPwd", req.p("smsCode"));
            User u = s.users.get(phone);
            if (u == null) throw new Fail("该手机号未注册");
            u.password = password(req.p("password"), req.p("okPassword"));
            return null;
        });
        b.route("common/verifySmsCode", req -> {
            User u = b.user(req);
            checkCode(s, u.mobilePhone, "forgetPwd", req.p("smsCode"));
            req.session.verified = true;
            return null;
        });
        b.route("common/modifyPhone", req -> {
            User u = b.user(req);
            if (!req.session.verified) throw new Fail("请先验证原手机号");
            String phone = phone(req.p("mobilePhone"));
            checkCode(s, phone, "modifyPhone", req.p("smsCode"));
            if (s.users.containsKey(phone)) throw new Fail("该手机号已注册");
            u.password = password(req.p("password"), req.p("okPassword"));
            s.users.remove(u.mobilePhone);
            u.mobilePhone = phone;
            s.users.put(phone, u);
            req.session.phone = null;
            return null;
        });
        b.route("common/modifyPwd", req -> {
            User u = b.user(req);
            if (!u.password.equals(req.p("oldPassword"))) throw new Fail("原密码错误");
            u.password = password(req.p("password"), req.p("okPassword"));
            req.session.phone = null;
            return null;
        });
        b.route("common/logout", req -> {
            req.session.phone = null;
            return null;
        });
        b.route("common/info", req -> {
            User u = b.user(req);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("merchantName", u.realName);
            m.put("mobilePhone", u.mobilePhone);
            m.put("merchantCode", u.merchantCode);
            m.put("sumScore", String.valueOf(s.score(u)));
            m.put("authStatus", u.authStatus);
            m.put("identityNo", u.identityNo);
            m.put("merchantType", u.merchantType);
            m.put("isVip", u.isVip);
            m.put("vipOverTime", u.vipOverTime == null ? null : String.valueOf(java.sql.Date.valueOf(u.vipOverTime).getTime()));
            m.put("avatar", u.avatar);
            return m;
        });
    }

    private static Object login(Store s, Req req) {
        User u = s.users.get(req.p("username"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (u == null || !u.password.equals(req.p("password"))) {
            m.put("code", 500);
            m.put("resultMsg", u == null ? "账号不存在" : "账号或密码错误");
            return m;
        }
        req.session.phone = u.mobilePhone;
        req.session.verified = false;
        m.put("code", 0);
        m.put("data", u.loginBean());
        m.put("resultMsg", "登录成功");
        return m;
    }

    static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        return phone;
    }

    private static String password(String password, String again) {
        if (password.length() < 6) throw new Fail("密码至少6位");
        if (!password.equals(again)) throw new Fail("两次密码不一致");
        return password;
    }

    private static void checkCode(Store s, String phone, String type, String code) {
        String sent = s.smsCodes.get(phone + ":" + type);
        if (sent == null || !sent.equals(code)) throw new Fail("验证码错误");
        s.smsCodes.remove(phone + ":" + type);
    }
}
