// Backend stand-in, orders: the service catalogue, taking in an order and its garments (services,
// colour, flaws, wash effect, photos, urgency), order lists, counts and reports, the status steps
// a garment goes through (3 wait for a wash label, 4 labelled, 10 hung, 11 on a shelf, 13 signed
// for), notes, cancel and delete, compensation and photo tasks.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.Store.*;

/**
 * Registers the order, garment, report, compensation, photo-task and upload handlers in the routes
 * map, each as a lambda that reads request fields and reads or edits the JSON objects in the
 * Store's lists (orders, services, members, cards, compensations, photoTasks, files) in place,
 * throwing BackendServer.Fail with a message when a lookup or check fails. Handlers that change
 * garments, fees or urgency finish with reprice, which sets the order's price to the sum of each
 * garment's dryClean prices and backFee, plus urgentFee when the order is urgent, and then hands
 * the order to Payments.discount. Handlers that move a garment's status finish with follow, which
 * sets the order's status to the lowest status among garments without a pid. follow does this only
 * while the order's status is from 3 to 13, and leaves an order at 12 unchanged while any such
 * garment is below 13. Most lookups skip orders flagged invalid through live, and setStatus
 * appends each new status to statusLog only once.
 */
class Orders {

    /** Transfers between the shop and its collection points: status, then its time and note fields. */
    private static final Map<Integer, String[]> TRANSFER = Map.of(
            5, new String[]{"outStockToMainTime", "outMainDesc"}, 6, new String[]{"inStockToMainTime", "inMainDesc"},
            8, new String[]{"outStockToBranchTime", "outBranchDesc"}, 9, new String[]{"inStockToBranchTime", "inBranchDesc"});

    static void register(Map<String, BackendServer.Route> routes, Store st) {
        // ---- the service catalogue ----
        routes.put("mService/getServiceWithTypes", r -> {
            JsonArray types = new JsonArray();
            for (JsonObject t : st.serviceTypes) {
                JsonObject type = t.deepCopy();
                for (JsonElement sub : arr(type, "subType")) {
                    JsonArray services = new JsonArray();
                    for (JsonObject s : st.services) if (id(sub.getAsJsonObject()).equals(ref(s, "subId"))) services.add(s);
                    sub.getAsJsonObject().add("service", services);
                }
                types.add(type);
            }
            return obj("serviceType", types);
        });
        routes.put("mService/getCommUseService", r -> {
            Map<String, Integer> used = new HashMap<>();
            for (JsonObject o : st.orders) for (JsonElement c : arr(o, "clothes")) used.merge(ref(c.getAsJsonObject(), "cid"), 1, Integer::sum);
            List<JsonObject> common = new ArrayList<>();
            for (JsonObject s : st.services) if (used.containsKey(id(s)) && !"自定义".equals(s(s, "name"))) common.add(s);
            common.sort(Comparator.comparing(s -> -used.get(id(s))));
            return obj("service", array(common.subList(0, Math.min(8, common.size()))));
        });
        routes.put("mService/getMerchantServiceById", r -> obj("service", array(st.services)));
        routes.put("mService/getMerchantZdyService", r -> {
            for (JsonObject s : st.services) if ("自定义".equals(s(s, "name"))) return obj("service", s);
            throw new BackendServer.Fail("本店没有自定义服务");
        });

        // ---- taking in ----
        routes.put("appApi/createOrder", r -> {
            JsonArray infos = JsonParser.parseString(r.need("clothesInfo")).getAsJsonArray();
            JsonObject o;
            if (r.has("orderId")) {
                o = order(st, r.s("orderId"));
                List<String> kept = new ArrayList<>();
                for (JsonElement e : infos) if (e.getAsJsonObject().has("id")) kept.add(e.getAsJsonObject().get("id").getAsString());
                arr(o, "clothes").asList().removeIf(c -> !kept.contains(id(c.getAsJsonObject())));
                for (JsonElement e : infos) if (!e.getAsJsonObject().has("id")) addClothes(st, o, e.getAsJsonObject());
                if (n(o, "status") == 1) setStatus(o, 2);
            } else {
                long now = System.currentTimeMillis();
                o = obj("_id", oid(st.newId()), "orderNo", Long.parseLong(new SimpleDateFormat("yyMMdd").format(now)) * 10000 + st.nextNo() % 10000,
                        "merchantId", st.shop.get("_id"), "originalMid", st.shop.get("_id"), "employeeId", r.emp.get("_id"),
                        "status", 0, "statusLog", new JsonArray(), "payFlag", 0, "clothes", new JsonArray(), "deliverType", 0,
                        "settlingMethod", 0, "isUrgent", false, "urgentFee", 0, "onVisitFee", 0, "onVisitFeeBak", 0,
                        "createTime", date(now), "cReceivedTime", date(now), "receiveClothesTime", date(now),
                        "getCode", String.valueOf(st.nextNo() % 900 + 100));
                arr(o, "statusLog").add(0);
                for (JsonElement e : infos) addClothes(st, o, e.getAsJsonObject());
                st.orders.add(0, o);
            }
            reprice(st, o);
            return obj("orderId", o.get("_id"));
        });
        routes.put("appApi/addClothesByOrderId", r -> {
            JsonObject o = order(st, r.need("orderId"));
            JsonObject c = addClothes(st, o, JsonParser.parseString(r.need("clothesInfo")).getAsJsonObject());
            reprice(st, o);
            return obj("id", c.get("id"));
        });
        routes.put("appApi/delClothesById", r -> {
            JsonObject o = order(st, r.need("orderId"));
            arr(o, "clothes").remove(clothes(o, r.need("clothesId")));
            reprice(st, o);
            return null;
        });
        routes.put("appApi/updateClothesDryClean", r -> {
            JsonObject o = order(st, r.need("orderId"));
            JsonArray dryClean = new JsonArray();
            for (JsonElement e : JsonParser.parseString(r.need("dryCleanInfo")).getAsJsonArray()) dryClean.add(dryClean(e.getAsJsonObject()));
            clothes(o, r.need("clothesId")).add("dryClean", dryClean);
            reprice(st, o);
            return null;
        });
        routes.put("appApi/updateClothesWashEffect", r -> {
            JsonObject c = clothes(order(st, r.need("orderId")), r.need("clothesId"));
            if (r.p.containsKey("washEffect")) c.add("washEffect", words(r.p.get("washEffect")));
            if (r.p.containsKey("flaw")) c.add("flaw", words(r.p.get("flaw")));
            if (r.p.containsKey("color")) c.addProperty("color", r.p.get("color"));
            return null;
        });
        routes.put("appApi/updateFixImg", r -> {
            JsonObject c = clothes(order(st, r.need("orderId")), r.need("clothesId"));
            for (String k : new String[]{"markImg", "frontImg", "flawImg"}) {
                if (r.has(k)) c.add(k, JsonParser.parseString(r.s(k)));
            }
            return null;
        });
        routes.put("order/setOrderUrgent", r -> {
            JsonObject o = order(st, r.need("orderId"));
            List<String> ids = Arrays.asList(r.need("clothesId").split(","));
            if (r.l("urgentFee", 0) <= 0) throw new BackendServer.Fail("价格不能为空");
            for (JsonElement e : arr(o, "clothes")) {
                JsonObject c = e.getAsJsonObject();
                if (ids.contains(id(c))) c.addProperty("isUrgent", true);
                else if (r.b("needClean")) c.addProperty("isUrgent", false);
            }
            o.addProperty("isUrgent", true);
            o.addProperty("urgentFee", r.l("urgentFee", 0));
            reprice(st, o);
            return o;
        });
        routes.put("order/clearOrderUrgentInfo", r -> {
            JsonObject o = order(st, r.need("orderId"));
            for (JsonElement e : arr(o, "clothes")) e.getAsJsonObject().addProperty("isUrgent", false);
            o.addProperty("isUrgent", false);
            o.addProperty("urgentFee", 0);
            reprice(st, o);
            return o;
        });
        routes.put("appApi/updateOrderInfo", r -> {
            JsonObject o = order(st, r.need("orderId"));
            if (r.has("userId")) {
                JsonObject m = byId(st.members, r.s("userId"), "会员");
                o.add("userId", m.get("userId"));
                o.add("originalMid", m.get("merchantId"));
                o.add("contact", m.get("name"));
                o.add("phone", m.get("phone"));
                for (JsonElement c : arr(o, "clothes")) c.getAsJsonObject().add("phone", m.get("phone"));
            }
            for (String k : new String[]{"billingMode", "settlingMethod", "deliverType"}) {
                if (r.has(k)) o.addProperty(k, r.i(k, 0));
            }
            for (String k : new String[]{"address", "city", "district", "serviceRegion"}) {
                if (r.has(k)) o.addProperty(k, r.s(k));
            }
            if (r.has("deliverType")) deliveryFee(st, o);
            reprice(st, o);
            return null;
        });
        routes.put("order/setOnVisitFee", r -> {
            JsonObject o = order(st, r.need("orderId"));
            o.addProperty("onVisitFee", r.l("onVisitFee", 0));
            reprice(st, o);
            return o;
        });
        routes.put("order/setClothesBakInfo", r -> {
            JsonObject o = order(st, r.need("orderId"));
            JsonObject c = clothes(o, r.need("cid"));
            c.addProperty("hasBackFee", r.b("hasBackFee"));
            c.addProperty("backFee", r.b("hasBackFee") ? r.l("backFee", 0) : 0);
            reprice(st, o);
            return null;
        });
        routes.put("order/setAllClothesBakInfoZero", r -> {
            JsonObject o = order(st, r.need("orderId"));
            for (JsonElement e : arr(o, "clothes")) {
                e.getAsJsonObject().addProperty("hasBackFee", false);
                e.getAsJsonObject().addProperty("backFee", 0);
            }
            reprice(st, o);
            return null;
        });
        routes.put("order/setSubCode", r -> {
            JsonObject o = order(st, r.need("orderId"));
            JsonObject sub = JsonParser.parseString(r.need("subClothes")).getAsJsonObject();
            JsonObject parent = clothes(o, ref(sub, "pid"));
            JsonObject c = addClothes(st, o, obj("cid", ref(sub, "cid"), "name", s(sub, "name"), "dryClean", sub.get("dryClean")));
            c.add("pid", parent.get("id"));
            c.addProperty("status", n(parent, "status"));
            c.add("washingMark", parent.get("washingMark"));
            reprice(st, o);
            return null;
        });

        // ---- reading orders ----
        routes.put("appApi/getOrderById", r -> {
            if (r.has("orderId")) return order(st, r.s("orderId"));
            for (JsonObject o : st.orders) if (r.need("orderNo").equals(String.valueOf(n(o, "orderNo")))) return o;
            throw new BackendServer.Fail("订单不存在");
        });
        routes.put("appApi/getOrderListByStatus", r -> obj("orders", Members.page(list(st, r), r)));
        routes.put("appApi/getCompensateOrderList", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : st.compensations) if (matches(c, r.s("cpo"))) found.add(c);
            return obj("orders", Members.page(found, r));
        });
        routes.put("order/countOrderByStatus", r -> {
            int count = 0;
            for (JsonObject o : live(st)) if (in(r.need("status"), n(o, "status"))) count++;
            return obj("count", count);
        });
        routes.put("mReport/getAllOrderCountByStatus", r -> {
            JsonArray list = new JsonArray();
            for (String s : r.need("status").split(",")) {
                int count = 0;
                for (JsonObject o : live(st)) if (n(o, "status") == Long.parseLong(s.trim())) count++;
                list.add(obj("status", Integer.parseInt(s.trim()), "count", count));
            }
            return obj("list", list);
        });
        routes.put("mReport/countNoPayAfterReceivedOrder", r -> {
            int count = 0;
            for (JsonObject o : live(st)) if (n(o, "status") == 16 && !paid(o)) count++;
            return obj("count", count);
        });
        routes.put("mReport/countUrgentOrder", r -> {
            int count = 0;
            for (JsonObject o : live(st)) if (b(o, "isUrgent") && n(o, "status") < 14) count++;
            return obj("count", count);
        });
        routes.put("mReport/getDeliverOrderCount", r -> {
            int[] count = new int[3];
            for (JsonObject o : live(st)) {
                if (in("4,10,11,12,13", n(o, "status"))) count[n(o, "deliverType") == 1 ? 1 : n(o, "deliverType") == 2 ? 0 : 2]++;
            }
            return obj("atShop", count[0], "onVisit", count[1], "other", count[2]);
        });

        // ---- order steps ----
        routes.put("appApi/updateOrderStatus", r -> {
            JsonObject o = order(st, r.need("orderId"));
            int status = r.i("status", 0);
            if (status == 3) {
                if (n(o, "status") > 3) throw new BackendServer.Fail("订单状态异常");
                if (ref(o, "userId") == null) throw new BackendServer.Fail("订单还没有客户");
                for (JsonElement e : arr(o, "clothes")) if (n(e.getAsJsonObject(), "status") < 3) e.getAsJsonObject().addProperty("status", 3);
                o.add("cReceivedTime", now());
            } else if (status == 16) {
                for (JsonElement e : arr(o, "clothes")) {
                    JsonObject c = e.getAsJsonObject();
                    if (n(c, "status") < 13) {
                        c.addProperty("status", 13);
                        c.add("finishTime", now());
                    }
                }
                o.add("finishTime", now());
            }
            setStatus(o, status);
            return null;
        });
        routes.put("appApi/cancelOrder", r -> {
            JsonObject o = order(st, r.need("orderId"));
            if (n(o, "status") > 3 || paid(o)) throw new BackendServer.Fail("订单已开始处理，不能取消");
            o.addProperty("cancelReason", r.s("cancelReason"));
            o.add("cancelTime", now());
            setStatus(o, 14);
            return null;
        });
        routes.put("order/setOrderInvalid", r -> {
            order(st, r.need("orderId")).addProperty("invalid", true);
            return null;
        });
        routes.put("order/updateOrderDesc", r -> {
            JsonObject o = order(st, r.need("orderId"));
            for (String k : new String[]{"orderNote", "gatherNote", "billingNote"}) {
                if (r.p.containsKey(k)) o.addProperty(k, r.p.get(k));
            }
            return null;
        });
        routes.put("order/setAutograph", r -> {
            JsonObject o = order(st, r.need("orderId"));
            JsonElement autograph = JsonParser.parseString(r.need("autograph"));
            (r.has("clothesId") ? clothes(o, r.s("clothesId")) : o).add("autograph", autograph);
            return null;
        });
        routes.put("appApi/updateWashingMark", r -> {
            JsonObject o = order(st, r.need("orderId"));
            JsonObject c = clothes(o, r.need("clothesId"));
            String mark = r.need("washingMark");
            for (JsonObject other : live(st)) {
                for (JsonElement e : arr(other, "clothes")) {
                    JsonObject oc = e.getAsJsonObject();
                    if (oc != c && mark.equals(s(oc, "washingMark")) && n(oc, "status") < 13 && ref(oc, "pid") == null) {
                        throw new BackendServer.Fail("水洗唛" + mark + "已被其他衣物使用");
                    }
                }
            }
            c.addProperty("washingMark", mark);
            c.add("pressCodeTime", now());
            if (n(c, "status") < 4) c.addProperty("status", 4);
            for (JsonElement e : arr(o, "clothes")) {
                if (id(c).equals(ref(e.getAsJsonObject(), "pid"))) e.getAsJsonObject().addProperty("washingMark", mark);
            }
            follow(o);
            return null;
        });
        routes.put("appApi/updateClothesStatus", r -> {
            JsonObject[] oc = r.has("clothesId") ? new JsonObject[]{order(st, r.need("orderId")), null} : byWashCode(st, r.need("washingMark"));
            JsonObject o = oc[0], c = oc[1] != null ? oc[1] : clothes(o, r.s("clothesId"));
            int status = r.i("status", 0);
            if (status == 10) {
                String code = r.need("hangerCode");
                int type = r.i("hangerType", 0);
                if (hanging(st, code, type, r.s("region")) != null) throw new BackendServer.Fail("挂牌" + code + "已被其他衣物占用");
                c.addProperty("hangerCode", code);
                c.addProperty("hangerType", type);
                if (r.has("region")) c.addProperty("region", r.s("region"));
                if (r.has("washingMark")) c.addProperty("washingMark", r.s("washingMark"));
                c.add("hangBrandTime", now());
            } else if (status == 13) {
                if (!paid(o)) throw new BackendServer.Fail("该订单还没有完成支付，您需要在交付衣服之前完成支付。");
                c.add("finishTime", now());
            }
            String[] transfer = TRANSFER.get(status);
            if (transfer != null) {
                c.add(transfer[0], now());
                if (r.has("sendDesc")) c.addProperty(transfer[1], r.s("sendDesc"));
            }
            c.addProperty("status", status);
            follow(o);
            return null;
        });
        routes.put("appApi/updateClothesOnShelves", r -> {
            JsonObject[] oc = hanging(st, r.need("hangerCode"), r.i("hangerType", 0), null);
            if (oc == null) throw new BackendServer.Fail("没有找到挂牌" + r.s("hangerCode") + "的衣物");
            oc[1].addProperty("region", r.need("region"));
            oc[1].addProperty("status", 11);
            oc[1].add("onShelvesTime", now());
            follow(oc[0]);
            return null;
        });

        // ---- finding clothes ----
        routes.put("appApi/getOrderByWashCode", r -> byWashCode(st, r.need("washingMark"))[0]);
        routes.put("order/getOrderByWashMark", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject o : live(st)) {
                for (JsonElement e : arr(o, "clothes")) {
                    JsonObject c = e.getAsJsonObject();
                    String mark = s(c, "washingMark");
                    if (mark != null && mark.endsWith(r.need("washMark")) && n(c, "status") < 13 && ref(c, "pid") == null) found.add(c);
                }
            }
            return obj("clothes", found);
        });
        routes.put("appApi/getOrderByHangerCode", r -> {
            JsonObject[] oc = hanging(st, r.need("hangerCode"), r.i("hangerType", 0), r.s("region"));
            // a 白牌 is looked up by its first digits, the order's pick-up code
            for (JsonObject o : live(st)) {
                for (JsonElement e : arr(o, "clothes")) {
                    JsonObject c = e.getAsJsonObject();
                    if (oc == null && r.i("hangerType", 0) == 3 && n(c, "hangerType") == 3 && in("10,11", n(c, "status"))
                            && r.s("hangerCode").equals(s(o, "getCode"))) oc = new JsonObject[]{o, c};
                }
            }
            if (oc == null) throw new BackendServer.Fail("没有找到挂牌" + r.s("hangerCode") + "的衣物");
            return oc[0];
        });
        routes.put("appApi/getSendWashClothes", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : live(st)) {
                for (JsonElement e : arr(o, "clothes")) if (in(r.need("status"), n(e.getAsJsonObject(), "status"))) found.add(obj("clothes", e));
            }
            return obj("clothes", Members.page(found, r));
        });

        // ---- compensation ----
        routes.put("appApi/compensateOrder", r -> {
            JsonObject o = order(st, r.need("orderId"));
            JsonObject c = clothes(o, r.need("clothesId"));
            if (b(c, "compensated")) throw new BackendServer.Fail("该衣物已赔偿");
            long fee = r.l("fee", 0), count = r.l("subCount", 0);
            if (fee <= 0 && count <= 0) throw new BackendServer.Fail("赔偿金额需大于0");
            if (r.has("cardId")) {
                JsonObject card = byId(st.cards, r.s("cardId"), "会员卡");
                Cards.change(st, card, fee, 0, count, 3, o, r.emp, r.s("desc"));
            }
            c.addProperty("compensated", true);
            JsonArray one = new JsonArray();
            one.add(c.deepCopy());
            st.compensations.add(0, obj("_id", o.get("_id"), "orderNo", n(o, "orderNo"), "contact", s(o, "contact"), "phone", s(o, "phone"),
                    "clothes", one, "compensateType", r.i("compensateType", 0), "rechargeType", r.i("rechargeType", 1),
                    "cardName", r.s("cardName"), "compensateDesc", r.s("desc"), "compensateFee", fee, "compensateCount", count,
                    "createTime", now()));
            o.addProperty("compensateFee", n(o, "compensateFee") + fee);
            return null;
        });

        // ---- photo tasks and uploads ----
        routes.put("photoTask/countToBePhotoOrder", r -> {
            int count = 0;
            for (JsonObject t : st.photoTasks) if (n(t, "status") == 0) count++;
            return obj("count", count);
        });
        routes.put("photoTask/getPhotoOrderList", r -> {
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject t : st.photoTasks) if (n(t, "status") == 0) open.add(t);
            return obj("list", Members.page(open, r));
        });
        routes.put("photoTask/updateOrderPhoto", r -> {
            JsonObject o = order(st, r.need("orderId"));
            o.add("clothesImg", JsonParser.parseString(r.need("photoImg")));
            for (JsonObject t : st.photoTasks) {
                if (r.has("taskId") ? r.s("taskId").equals(id(t)) : id(o).equals(ref(t, "orderId"))) {
                    t.addProperty("status", 1);
                    t.add("finishTime", now());
                }
            }
            return null;
        });
        routes.put("photoTask/changeOrderPhoto", r -> {
            order(st, r.need("orderId")).add("clothesImg", JsonParser.parseString(r.need("photoImg")));
            return null;
        });
        routes.put("appApi/uploadImage", r -> obj("imgUrl", upload(st, r, "imageFile", "img/")));
        routes.put("appApi/uploadAudio", r -> obj("audioUrl", upload(st, r, "audioFile", "audio/")));
    }

    // ---- helpers ----

    static JsonObject order(Store st, String id) {
        return byId(st.orders, id, "订单");
    }

    static JsonObject clothes(JsonObject o, String id) {
        for (JsonElement e : arr(o, "clothes")) if (id != null && id.equals(id(e.getAsJsonObject()))) return e.getAsJsonObject();
        throw new BackendServer.Fail("衣物不存在");
    }

    /** Orders not deleted. */
    static List<JsonObject> live(Store st) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : st.orders) if (!b(o, "invalid")) l.add(o);
        return l;
    }

    static boolean paid(JsonObject o) {
        return n(o, "payFlag") == 1 || n(o, "payFlag") == 4 || n(o, "onAccountFee") > 0;
    }

    private static boolean in(String csv, long v) {
        for (String s : csv.split(",")) if (!s.trim().isEmpty() && Long.parseLong(s.trim()) == v) return true;
        return false;
    }

    /** A garment from the app's ClothesInfo: its service's prices come from the catalogue. */
    private static JsonObject addClothes(Store st, JsonObject o, JsonObject info) {
        String cid = info.get("cid").getAsString();
        JsonObject service = byId(st.services, cid, "服务");
        JsonArray dryClean = new JsonArray();
        if (info.has("dryClean")) for (JsonElement e : info.getAsJsonArray("dryClean")) dryClean.add(dryClean(e.getAsJsonObject()));
        JsonObject c = obj("id", oid(st.newId()), "cid", oid(cid), "name", info.has("name") ? info.get("name").getAsString() : s(service, "name"),
                "orderId", o.get("_id"), "status", Math.max(2, n(o, "status")), "phone", s(o, "phone"), "dryClean", dryClean,
                "orgDryClean", service.get("dryCleanPrice"), "washEffect", new JsonArray(), "flaw", new JsonArray(),
                "isUrgent", false, "urgentFee", 0, "backFee", 0, "hasBackFee", false, "compensated", false,
                "receiveClothesTime", now());
        for (String k : new String[]{"flawImg", "frontImg", "markImg"}) c.add(k, info.has(k) ? info.get(k) : new JsonArray());
        arr(o, "clothes").add(c);
        return c;
    }

    /** A chosen service as a garment keeps it: dcpId and id both hold the price entry's id. */
    private static JsonObject dryClean(JsonObject d) {
        String dcpId = ref(d, "dcpId");
        return obj("dcpId", oid(dcpId), "id", oid(dcpId), "dcName", s(d, "dcName"), "name", s(d, "dcName"),
                "price", n(d, "price"), "type", n(d, "type"));
    }

    private static JsonArray words(String csv) {
        JsonArray a = new JsonArray();
        for (String s : csv.split(",")) if (!s.isEmpty()) a.add(s);
        return a;
    }

    static void setStatus(JsonObject o, int status) {
        o.addProperty("status", status);
        JsonArray log = arr(o, "statusLog");
        if (!log.contains(new JsonPrimitive(status))) log.add(status);
    }

    /** After a garment moves on, the order (from status 3) stands at its slowest garment. */
    static void follow(JsonObject o) {
        long min = Long.MAX_VALUE;
        for (JsonElement e : arr(o, "clothes")) if (ref(e.getAsJsonObject(), "pid") == null) min = Math.min(min, n(e.getAsJsonObject(), "status"));
        long status = n(o, "status");
        if (min == Long.MAX_VALUE || status < 3 || status >= 14) return;
        if (status == 12 && min < 13) return;
        setStatus(o, (int) min);
    }

    /** The order's amounts from its garments, urgency, delivery, card discount and coupon. */
    static void reprice(Store st, JsonObject o) {
        long clothesFee = 0;
        for (JsonElement e : arr(o, "clothes")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement d : arr(c, "dryClean")) clothesFee += n(d.getAsJsonObject(), "price");
            clothesFee += n(c, "backFee");
        }
        long price = clothesFee + (b(o, "isUrgent") ? n(o, "urgentFee") : 0);
        o.addProperty("price", price);
        Payments.discount(st, o);
    }

    /** The delivery fee for a home delivery, waived under the shop's discount rule. */
    private static void deliveryFee(Store st, JsonObject o) {
        long fee = n(o, "deliverType") == 1 ? n(st.shop, "deliveryFee") : 0;
        o.addProperty("onVisitFeeBak", fee);
        JsonObject rule = st.shop.has("discountRule") ? st.shop.getAsJsonObject("discountRule") : null;
        long now = System.currentTimeMillis();
        if (fee > 0 && rule != null && time(rule, "startTime") <= now && now <= time(rule, "endTime")
                && (arr(o, "clothes").size() >= n(rule, "count") || n(o, "price") >= n(rule, "price"))) {
            fee = 0;
        }
        o.addProperty("onVisitFee", fee);
    }

    /** The order and garment hanging on this hanger (status 10 or 11), or null. */
    private static JsonObject[] hanging(Store st, String code, int type, String region) {
        for (JsonObject o : live(st)) {
            for (JsonElement e : arr(o, "clothes")) {
                JsonObject c = e.getAsJsonObject();
                if (code.equals(s(c, "hangerCode")) && n(c, "hangerType") == type && in("10,11", n(c, "status"))
                        && (region == null || type != 2 || region.equals(s(c, "region")))) {
                    return new JsonObject[]{o, c};
                }
            }
        }
        return null;
    }

    private static JsonObject[] byWashCode(Store st, String mark) {
        for (JsonObject o : live(st)) {
            for (JsonElement e : arr(o, "clothes")) if (mark.equals(s(e.getAsJsonObject(), "washingMark"))) return new JsonObject[]{o, e.getAsJsonObject()};
        }
        throw new BackendServer.Fail("水洗唛" + mark + "没有对应的订单");
    }

    /** Filters and sorts the orders as getOrderListByStatus asks. */
    private static List<JsonObject> list(Store st, BackendServer.Req r) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long from = r.has("startTime") ? f.parse(r.s("startTime")).getTime() : 0;
        long to = r.has("endTime") ? f.parse(r.s("endTime")).getTime() : Long.MAX_VALUE;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : live(st)) {
            if (r.has("status") && !in(r.s("status"), n(o, "status"))) continue;
            if (r.has("userId") && !r.s("userId").equals(ref(o, "userId"))) continue;
            if (r.has("phone") && !r.s("phone").equals(s(o, "phone"))) continue;
            if (r.has("deliverType") && n(o, "deliverType") != r.i("deliverType", 0)) continue;
            if (r.b("isUrgent") && !b(o, "isUrgent")) continue;
            if (time(o, "createTime") < from || time(o, "createTime") > to) continue;
            if (!matches(o, r.s("cpo"))) continue;
            if (r.has("serviceName") && !hasClothesNamed(o, r.s("serviceName"))) continue;
            found.add(o);
        }
        String key = r.i("sortType", 1) == 2 ? "finishTime" : "createTime";
        found.sort(Comparator.comparing(o -> -time(o, key)));
        return found;
    }

    /** cpo: part of the contact, phone or order number. */
    private static boolean matches(JsonObject o, String cpo) {
        if (cpo == null) return true;
        for (String k : new String[]{"contact", "phone", "orderNo"}) if (o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsString().contains(cpo)) return true;
        return false;
    }

    private static boolean hasClothesNamed(JsonObject o, String name) {
        for (JsonElement e : arr(o, "clothes")) if (s(e.getAsJsonObject(), "name").contains(name)) return true;
        return false;
    }

    /** Keeps an uploaded file; its stored name is what the app puts in its image or audio lists. */
    private static String upload(Store st, BackendServer.Req r, String field, String dir) {
        if (!r.files.containsKey(field)) throw new BackendServer.Fail("没有收到文件");
        String name = dir + st.newId() + "-" + r.fileNames.get(field);
        st.files.put(name, r.files.get(field));
        return name;
    }
}
