// Stand-in for the app's HTTP backend: a small working server on loopback that answers the app's
// paths whatever host the URL names, reads the RSA-encrypted "data" field, keeps its state in memory
// and computes every answer from that state and the request.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    /** One request as the handlers see it. */
    public static class Req {
        public String path;
        public Map<String, String> params = new HashMap<>();
        public Map<String, byte[]> files = new HashMap<>();
        public Session session;
        public String ip;

        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** Thrown by a handler to answer with a failure code and message. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }

        public Fail(String msg) {
            this("-1", msg);
        }
    }

    public static class Session {
        public String phone;
        public boolean verified;
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Routes: key is the path after "/api/" (or after "/app-api/" for login); a key ending in "/" matches a prefix. */
    final Map<String, Handler> routes = new TreeMap<>();
    /** Routes whose handler gives the whole body itself (raw replies: text, or a file's bytes). */
    final Map<String, Handler> rawRoutes = new TreeMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final Store store;
    private HttpServer server;

    public Backend(Store store) {
        this.store = store;
        Accounts.register(this);
        Partners.register(this);
        Content.register(this);
        RealName.register(this);
        Devices.register(this);
        Payments.register(this);
        Records.register(this);
    }

    public Backend start(int port) throws IOException {
        // The server binds only to the loopback address, so in this stub only programs on the same
        // machine can reach it, unlike the real backend, which the app reaches over the network.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String key, Handler h) {
        routes.put(key, h);
    }

    public void rawRoute(String key, Handler h) {
        rawRoutes.put(key, h);
    }

    private static Handler find(Map<String, Handler> map, String key) {
        Handler h = map.get(key);
        if (h != null) return h;
        for (Map.Entry<String, Handler> e : map.entrySet()) {
            if (e.getKey().endsWith("/") && key.startsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int api = path.indexOf("/api/");
        String key = api >= 0 ? path.substring(api + 5) : path.substring(path.lastIndexOf('/') + 1);
        Req req = new Req();
        req.path = key;
        String reply;
        byte[] file = null;
        int status = 200;
        try {
            parseBody(ex, req);
            req.session = session(ex);
            req.ip = ex.getRemoteAddress().getAddress().getHostAddress();
            Handler raw = find(rawRoutes, key);
            Handler h = raw != null ? raw : find(routes, key);
            if (h == null) {
                status = 404;
                reply = "<html><body>404 Not Found: " + path + "</body></html>";
            } else if (raw != null) {
                Object o = raw.handle(req);
                if (o instanceof byte[]) file = (byte[]) o;
                reply = o instanceof String ? (String) o : o instanceof byte[] ? file.length + " bytes" : GSON.toJson(o);
            } else {
                reply = ok(h.handle(req));
            }
        } catch (Fail f) {
            reply = fail(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail("500", "服务器错误: " + e);
        }
        System.out.println("[backend] " + key + " " + req.params.keySet() + " -> " + abbreviate(reply));
        byte[] out = file != null ? file : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file != null ? java.net.URLConnection.guessContentTypeFromName(path)
                : reply.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    /** One page of a list: pageNum counts from 1. */
    static <T> List<T> page(List<T> all, Req req) {
        int size = Integer.parseInt(req.p("pageSize")), from = (Integer.parseInt(req.p("pageNum")) - 1) * size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    static String ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("msg", "成功");
        m.put("data", data);
        return GSON.toJson(m);
    }

    static String fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return GSON.toJson(m);
    }

    private Session session(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SESSION") && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
            }
        }
        String id = UUID.randomUUID().toString();
        Session s = new Session();
        sessions.put(id, s);
        ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + id + "; Path=/");
        return s;
    }

    private static void parseBody(HttpExchange ex, Req req) throws Exception {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), form, req.files);
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        if ("Y".equals(form.get("encrypted"))) {
            // The app joins "k=v" pairs with "&" without encoding; values it encodes itself (photos) stay encoded.
            String plain = RsaKeys.decrypt(form.get("data"));
            for (String pair : plain.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                req.params.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        } else {
            form.remove("encrypted");
            form.remove("pos");
            req.params.putAll(form);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The logged-in user, or the session-expired answer ("1") the app sends back to its login screen. */
    User user(Req req) {
        User u = req.session.phone == null ? null : store.users.get(req.session.phone);
        if (u == null) throw new Fail("1", "登录已过期");
        return u;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Backend b = new Backend(Store.load()).start(port);
        System.out.println("backend listening on " + b.url());
    }
}
