// Backend stand-in, members: list, search, add, edit, delete, phone checks, credit line, debts'
// total, districts and the member data sync upload. A member's type (1 持卡, 2 散客, 3 其他),
// balance and debt are worked out from the stored cards and debts each time it is read.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Store.*;

class Members {

    static void register(Map<String, BackendServer.Route> routes, Store st) {
        routes.put("member/getMemberStatisticsInfo", r -> {
            int[] count = new int[4];
            for (JsonObject m : st.members) count[type(st, m)]++;
            return obj("sum", st.members.size(), "ck", count[1], "sk", count[2], "gk", count[3]);
        });
        routes.put("appApi/getMemberList", r -> {
            List<JsonObject> found = new ArrayList<>();
            String q = r.s("phoneOrName");
            for (JsonObject m : st.members) {
                if (r.has("type") && type(st, m) != r.i("type", 0)) continue;
                if (q != null && !(contains(m, "phone", q) || contains(m, "name", q))) continue;
                found.add(view(st, m));
            }
            return obj("memberList", page(found, r));
        });
        routes.put("appApi/isMemberNameExists", r -> {
            for (JsonObject m : st.members) if (r.need("contact").equals(s(m, "name"))) return obj("exists", true);
            return obj("exists", false);
        });
        routes.put("member/isPhoneExist", r -> obj("exists", byPhone(st, r.need("phone")) != null));
        routes.put("appApi/createMember", r -> {
            String phone = r.s("phone");
            JsonObject old = phone == null ? null : byPhone(st, phone);
            if (old != null) {
                throw new BackendServer.Fail(-2, "该手机号已是会员", obj("userId", old.get("userId"), "merchantId", old.get("merchantId")));
            }
            if (phone == null && !r.has("contact")) throw new BackendServer.Fail("请输入姓名或者手机号");
            String id = st.newId();
            JsonObject m = obj("_id", oid(id), "userId", oid(id), "merchantId", st.shop.get("_id"), "name", r.s("contact"),
                    "phone", phone, "type", 2, "path", 1, "creditLine", r.l("creditLine", 0), "tag", new JsonArray(), "createTime", now());
            edit(m, r);
            st.members.add(m);
            if (r.l("debt", 0) > 0) addDebt(st, id, 3, r.l("debt", 0), null);
            return obj("userId", oid(id), "merchantId", st.shop.get("_id"));
        });
        routes.put("appApi/findUserByParam", r -> {
            if (r.has("userId")) return view(st, byId(st.members, r.s("userId"), "会员"));
            String q = r.need("queryStr");
            for (JsonObject m : st.members) if (q.equals(s(m, "phone")) || q.equals(s(m, "name"))) return view(st, m);
            throw new BackendServer.Fail("会员不存在");
        });
        routes.put("appApi/updateUserInfo", r -> {
            JsonObject m = byId(st.members, r.need("userId"), "会员");
            if (r.has("phone")) setPhone(st, m, r.s("phone"));
            if (r.has("contact")) m.addProperty("name", r.s("contact"));
            edit(m, r);
            return obj("userId", m.get("userId"));
        });
        routes.put("appApi/setUserInfo", r -> {
            setPhone(st, byId(st.members, r.need("userId"), "会员"), r.need("phone"));
            return null;
        });
        routes.put("member/delMember", r -> {
            JsonObject m = byId(st.members, r.need("userId"), "会员");
            if (!id(st.shop).equals(ref(m, "merchantId"))) throw new BackendServer.Fail("非本店会员不能进行删除操作！");
            st.members.remove(m);
            st.cards.removeIf(c -> id(m).equals(cardOwner(c)));
            st.coupons.removeIf(c -> id(m).equals(ref(c, "userId")));
            return null;
        });
        routes.put("member/getOrderStatisticsInfo", r -> {
            long since = System.currentTimeMillis() - 183L * 24 * 3600 * 1000;
            int tc = 0;
            long tp = 0;
            for (JsonObject o : st.orders) {
                if (r.need("userId").equals(ref(o, "userId")) && time(o, "createTime") >= since && n(o, "status") != 14 && !b(o, "invalid")) {
                    tc++;
                    tp += n(o, "price");
                }
            }
            return obj("tc", tc, "tp", tp);
        });
        routes.put("order/setMemberCreditLine", r -> {
            byId(st.members, r.need("userId"), "会员").addProperty("creditLine", r.l("creditLine", 0));
            return null;
        });
        routes.put("appApi/getDistrictByCity", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject d : st.districts) if (r.need("city").equals(s(d, "city"))) a.add(obj("district", s(d, "district")));
            return obj("district", a);
        });
        routes.put("appApi/uploadRar", r -> {
            if (!r.files.containsKey("rarFile")) throw new BackendServer.Fail("没有收到会员数据文件");
            String name = "member/" + st.newId() + "-" + r.fileNames.get("rarFile");
            st.files.put(name, r.files.get("rarFile"));
            return obj("imgUrl", name);
        });
    }

    /** The member as the app reads it: stored fields plus type, balance and debt. */
    static JsonObject view(Store st, JsonObject m) {
        JsonObject v = m.deepCopy();
        long balance = 0;
        for (JsonObject c : cards(st, id(m))) balance += n(c, "balance");
        v.addProperty("type", type(st, m));
        v.addProperty("balance", balance);
        v.addProperty("debtFee", debt(st, id(m)));
        return v;
    }

    /** 1 with a card in use, otherwise the stored type (2 散客, 3 其他). */
    static int type(Store st, JsonObject m) {
        if (!cards(st, id(m)).isEmpty()) return 1;
        return n(m, "type") == 3 ? 3 : 2;
    }

    /** The member's cards in use (status 1). */
    static List<JsonObject> cards(Store st, String userId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : st.cards) if (userId.equals(cardOwner(c)) && n(c, "status") == 1) l.add(c);
        return l;
    }

    /** A card's member: cards hold userId as {"userId":{"$oid":..}}. */
    static String cardOwner(JsonObject card) {
        return ref(card.getAsJsonObject("userId"), "userId");
    }

    /** What the member still owes: debts (types 1, 3, 4) less write-offs (type 2). */
    static long debt(Store st, String userId) {
        long sum = 0;
        for (JsonObject d : st.debts) {
            if (!userId.equals(ref(d, "userId"))) continue;
            sum += n(d, "type") == 2 ? -n(d, "writeOffFee") : n(d, "debtFee");
        }
        return sum;
    }

    /** Records a debt (type 1 order, 3 old debt, 4 on account) or, with type 2, a write-off. */
    static void addDebt(Store st, String userId, int type, long fee, JsonObject order) {
        JsonObject d = obj("_id", oid(st.newId()), "userId", oid(userId), "type", type, "createTime", now(),
                "orderNo", order == null ? null : String.valueOf(n(order, "orderNo")));
        d.addProperty(type == 2 ? "writeOffFee" : "debtFee", fee);
        st.debts.add(0, d);
    }

    static JsonObject byPhone(Store st, String phone) {
        for (JsonObject m : st.members) if (phone.equals(s(m, "phone"))) return m;
        return null;
    }

    private static void setPhone(Store st, JsonObject m, String phone) {
        JsonObject other = byPhone(st, phone);
        if (other != null && other != m) throw new BackendServer.Fail("该手机号已被其他会员使用");
        m.addProperty("phone", phone);
    }

    private static void edit(JsonObject m, BackendServer.Req r) {
        for (String k : new String[]{"birth", "address", "city", "district", "serviceRegion", "fixedPhone", "note"}) {
            if (r.has(k)) m.addProperty(k, r.s(k));
        }
        if (r.has("sex")) m.addProperty("sex", r.i("sex", 0));
    }

    private static boolean contains(JsonObject o, String k, String q) {
        return s(o, k) != null && s(o, k).contains(q);
    }

    /** One page (pageIndex from 1, pageSize 10 unless given) of the list. */
    static JsonArray page(List<JsonObject> all, BackendServer.Req r) {
        int size = r.i("pageSize", 10), from = (r.i("pageIndex", 1) - 1) * size;
        return array(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }
}
