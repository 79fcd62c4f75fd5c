// Stand-in backend state: the shop's data in memory, seeded from stubs/server/seed.json (read from
// the working directory, the project root for `mvn test` and for the README's start command).
// Records are kept as JSON objects in the shape the app's beans read (ids {"$oid":..}, times
// {"$date":ms}, money in fen), so an answer is the stored record itself. Tests read and change the
// public lists directly.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** A request whose session was replaced by a newer login (or ended): answered with -101. */
    static class LoggedOut extends RuntimeException {
        final long lt;

        LoggedOut(String info, long lt) {
            super(info);
            this.lt = lt;
        }
    }

    /** Routes that need no valid session. */
    private static final List<String> OPEN = Arrays.asList("appApi/login", "appApi/getApkInfo",
            "employee/getEmployeeByPhone", "msgApi/sendCheckCode", "msgApi/checkCode", "employee/updatePwd",
            "printer/postTask", "printer/isPrinterAvailable");

    public JsonObject shop;
    public JsonObject apk;
    /** The shop's hanger modes in use: {"id":..,"hangerMode":[{name,type,def}]}. */
    public JsonObject hangerConfig;
    public final List<JsonObject> employees, members, serviceTypes, services, cardTypes, rules, cards,
            couponTypes, coupons, orders, hangers, regions, flaws, washEffects, districts, photoTasks,
            transactions, debts, compensations, printerTasks = new ArrayList<>(), qrPayments = new ArrayList<>();
    /** The last SMS code "sent" to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded files by their stored name (service/method-like "img/x.jpg"), served back on GET. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private long seq = 1000;

    private Store(JsonObject seed) {
        shop = seed.getAsJsonObject("shop");
        apk = seed.getAsJsonObject("apk");
        hangerConfig = seed.getAsJsonObject("hangerConfig");
        employees = list(seed, "employees");
        members = list(seed, "members");
        serviceTypes = list(seed, "serviceTypes");
        services = list(seed, "services");
        cardTypes = list(seed, "cardTypes");
        rules = list(seed, "rules");
        cards = list(seed, "cards");
        couponTypes = list(seed, "couponTypes");
        coupons = list(seed, "coupons");
        orders = list(seed, "orders");
        hangers = list(seed, "hangers");
        regions = list(seed, "regions");
        flaws = list(seed, "flaws");
        washEffects = list(seed, "washEffects");
        districts = list(seed, "districts");
        photoTasks = list(seed, "photoTasks");
        transactions = list(seed, "transactions");
        debts = list(seed, "debts");
        compensations = list(seed, "compensations");
    }

    static Store load() throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    // ---- sessions ----

    /** Starts a new session for the employee; the older one now answers -101. */
    String login(JsonObject emp) {
        String sid = newId();
        emp.addProperty("sid", sid);
        emp.addProperty("loginTime", System.currentTimeMillis());
        sessions.put(sid, emp);
        return sid;
    }

    void logout(JsonObject emp) {
        emp.remove("sid");
    }

    /** The employee a request acts for: its session's, or without a cookie the last one logged in. */
    JsonObject session(String cookie, String route) {
        String sid = null;
        if (cookie != null) {
            for (String c : cookie.split(";\\s*")) if (c.startsWith("sid=")) sid = c.substring(4);
        }
        if (sid != null && !OPEN.contains(route)) {
            JsonObject e = sessions.get(sid);
            if (e == null || !e.has("sid")) throw new LoggedOut("登录已失效，请重新登录", 0);
            if (!sid.equals(s(e, "sid"))) throw new LoggedOut("您的帐号已在另外一台设备登录", n(e, "loginTime"));
            return e;
        }
        JsonObject current = employees.get(0);
        for (JsonObject e : employees) if (e.has("sid") && n(e, "loginTime") > n(current, "loginTime")) current = e;
        if (!current.has("loginTime")) current.addProperty("loginTime", 0);
        return current;
    }

    // ---- records ----

    String newId() {
        return String.format("5b%022x", ++seq);
    }

    long nextNo() {
        return ++seq;
    }

    /** The record with this _id, or a failure naming what is missing. */
    static JsonObject byId(List<JsonObject> list, String id, String what) {
        if (id != null) for (JsonObject o : list) if (id.equals(id(o))) return o;
        throw new BackendServer.Fail(what + "不存在");
    }

    static JsonObject oid(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("$oid", id);
        return o;
    }

    static JsonObject date(long ms) {
        JsonObject o = new JsonObject();
        o.addProperty("$date", ms);
        return o;
    }

    static JsonObject now() {
        return date(System.currentTimeMillis());
    }

    /** The record's own id: "_id", or "id" for garments. */
    static String id(JsonObject o) {
        return ref(o, o.has("_id") ? "_id" : "id");
    }

    /** The id held in field k ({"$oid":..} or a plain string). */
    static String ref(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonObject() ? e.getAsJsonObject().get("$oid").getAsString() : e.getAsString();
    }

    static long time(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsJsonObject().get("$date").getAsLong();
    }

    static long n(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    /** A JSON object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], BackendServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A JSON array of the given records. */
    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }
}
