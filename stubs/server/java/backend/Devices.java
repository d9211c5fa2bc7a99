// Part of the backend stand-in: the reader registry, binding a reader to a merchant and the merchant's device status.
package backend;

import backend.Backend.Fail;

import java.text.SimpleDateFormat;
import java.util.Date;

class Devices {

    static void register(Backend b) {
        Store s = b.store;
        b.route("debitcard/bindDevice", req -> {
            User u = b.user(req);
            Device d = null;
            for (Device x : s.devices) {
                if (x.csn.equals(req.p("csn")) && x.sn.equals(req.p("sn"))) d = x;
            }
            if (d == null) throw new Fail("设备未登记");
            if (d.merchantId != null && !d.merchantId.equals(u.id)) throw new Fail("设备已被其他商户绑定");
            Device bound = of(s, u);
            if (bound != null && bound != d) throw new Fail("您已绑定设备" + bound.csn);
            d.merchantId = u.id;
            d.useStatus = "40";
            d.bindTime = now();
            if (u.merchantType == 0) u.merchantType = 10;
            return d.csn;
        });
        b.route("device/getDeviceInfo", req -> {
            Device d = of(s, b.user(req));
            return d == null ? null : d.view();
        });
    }

    /** The reader bound to the merchant, or null. */
    static Device of(Store s, User u) {
        for (Device d : s.devices) {
            if (u.id.equals(d.merchantId)) return d;
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
