// Part of the backend stand-in: banners, notices, agreements, feedback, contacts, the points mall, head images
// and the pictures the seed's addresses name (a .png: the file of that name beside the seed file).
package backend;

import backend.Backend.Fail;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Content {

    static void register(Backend b) {
        Store s = b.store;
        // Uploaded head images by file name, served back under "file/".
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        for (File picture : s.folder.listFiles((dir, name) -> name.endsWith(".png"))) {
            b.rawRoute(picture.getName(), req -> Files.readAllBytes(picture.toPath()));
        }
        b.route("banner/getList", req -> s.banners);
        b.route("notice/getList", req -> Backend.page(s.notices, req));
        b.route("contact/getList", req -> Backend.page(s.contacts, req));
        b.route("protocol/", req -> {
            String html = s.protocols.get(req.path.substring("protocol/".length()));
            if (html == null) throw new Fail("协议不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("protocolContent", html);
            return m;
        });
        b.route("opinion/saveOpinion", req -> {
            User u = b.user(req);
            String type = req.p("opinionType");
            if (!type.matches("[1-6]0")) throw new Fail("请选择意见类型");
            if (req.p("opinionContent").trim().isEmpty()) throw new Fail("请填写内容");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("merchantId", u.id);
            m.put("opinionType", type);
            m.put("opinionContent", req.p("opinionContent"));
            s.opinions.add(m);
            return null;
        });
        b.route("duiYu/duiYuRegister", req -> {
            User u = b.user(req);
            return s.mallUrl + "?merchantCode=" + u.merchantCode + "&score=" + s.score(u) + "&platform=" + req.p("platform");
        });
        b.route("common/uploadHeadImage", req -> {
            User u = b.user(req);
            byte[] image = req.files.get("headImageFile");
            if (image == null || image.length == 0) throw new Fail("请选择图片");
            String name = u.id + "-" + s.newId() + ".jpg";
            files.put(name, image);
            u.avatar = "api/file/" + name;
            return u.avatar;
        });
        b.rawRoute("file/", req -> {
            byte[] file = files.get(req.path.substring("file/".length()));
            if (file == null) throw new Fail("文件不存在");
            return file;
        });
    }

}
