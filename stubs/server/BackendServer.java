// Stand-in for the shop backend that can't be had here: a small working HTTP server with in-memory
// state (Store, seeded from stubs/server/seed.json), serving the endpoints the app calls, each
// worked out from its caller. Routes go by the last two path segments (service/method), so every
// host and prefix the app uses reaches the same route. Answers have the shape JsonConvert reads:
// {"result":0,"info":...,"data":...,"lt":...,"systemTime":...}; a failure is a nonzero result with a
// message, -101 a login that is no longer valid.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A route's work: returns the answer's data (null, a JsonElement, a byte[] image or any object). */
    interface Route {
        Object run(Req r) throws Exception;
    }

    /** A failure answered as {"result":code,"info":info}. */
    static class Fail extends RuntimeException {
        final int code;
        Object data;

        Fail(int code, String info) {
            super(info);
            this.code = code;
        }

        Fail(int code, String info, Object data) {
            this(code, info);
            this.data = data;
        }

        Fail(String info) {
            this(1, info);
        }
    }

    /** One request: its parameters (query and form or multipart body), files and employee. */
    static class Req {
        final String route;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        JsonObject emp;

        Req(String route) {
            this.route = route;
        }

        boolean has(String k) {
            String v = p.get(k);
            return v != null && !v.isEmpty();
        }

        String s(String k) {
            return has(k) ? p.get(k) : null;
        }

        String need(String k) {
            if (!has(k)) throw new Fail("缺少参数" + k);
            return p.get(k);
        }

        long l(String k, long def) {
            return has(k) ? (long) Double.parseDouble(p.get(k)) : def;
        }

        int i(String k, int def) {
            return (int) l(k, def);
        }

        boolean b(String k) {
            return has(k) && ("true".equals(p.get(k)) || "1".equals(p.get(k)));
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    private BackendServer(Store store, int port) throws IOException {
        this.store = store;
        Accounts.register(routes, store);
        Members.register(routes, store);
        Orders.register(routes, store);
        Payments.register(routes, store);
        Cards.register(routes, store);
        Hangers.register(routes, store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the stand-in on the given port (0 = a free one) with the seed's state. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(Store.load(), port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + s.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        String[] seg = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/");
        String route = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : seg[seg.length - 1];
        byte[] body;
        String type = "application/json;charset=utf-8";
        int status = 200;
        synchronized (store) {
            byte[] file = store.files.get(route);
            if (file != null && "GET".equals(ex.getRequestMethod())) {
                body = file;
                type = "application/octet-stream";
            } else {
                Object out;
                Req r = new Req(route);
                long lt = 0;
                try {
                    parse(ex, r);
                    Route h = routes.get(route);
                    if (h == null) {
                        status = 404;
                        throw new Fail(404, "没有此接口: " + route);
                    }
                    r.emp = store.session(ex.getRequestHeaders().getFirst("Cookie"), route);
                    if (r.emp != null) lt = r.emp.get("loginTime").getAsLong();
                    out = h.run(r);
                } catch (Store.LoggedOut e) {
                    out = answer(-101, e.getMessage(), null, e.lt);
                } catch (Fail f) {
                    out = answer(f.code, f.getMessage(), f.data, lt);
                } catch (Exception e) {
                    e.printStackTrace();
                    out = answer(500, "服务器错误: " + e, null, lt);
                }
                if (out instanceof byte[]) {
                    body = (byte[]) out;
                    type = "image/png";
                } else {
                    if (!(out instanceof Answer)) out = answer(0, "成功", out, lt);
                    Answer a = (Answer) out;
                    if (a.sid != null) ex.getResponseHeaders().add("Set-Cookie", "sid=" + a.sid + "; Path=/");
                    body = GSON.toJson(a.json).getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The answer object; sid, when set, is sent as the session cookie. */
    static class Answer {
        final JsonObject json;
        String sid;

        Answer(JsonObject json) {
            this.json = json;
        }
    }

    static Answer answer(int result, String info, Object data, long lt) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("info", info);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        o.addProperty("lt", lt);
        o.addProperty("systemTime", System.currentTimeMillis());
        return new Answer(o);
    }

    private static void parse(HttpExchange ex, Req r) throws IOException {
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            r.p.put(k, v);
        }
    }

    /** Splits a multipart body at its boundary: text parts become params, file parts files. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                r.files.put(name, content);
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
