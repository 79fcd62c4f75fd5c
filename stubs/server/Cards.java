// Backend stand-in, member cards and coupons: the shop's card types and recharge rules, issuing a
// card, recharge, top-up, deduction, change of type, refund and the card's transactions, and the
// shop's coupons issued to members. Every change of a card's balance or count is a transaction
// (type 1 recharge, 2 deduction, 3 compensation, 4 refund, 5 order payment, 8 top-up).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Store.*;

class Cards {

    static void register(Map<String, BackendServer.Route> routes, Store st) {
        routes.put("card/getCardsByMid", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : st.cardTypes) if (b(t, "onSale")) a.add(t);
            return obj("cards", a);
        });
        routes.put("card/getCardsByMidAndType", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : st.cardTypes) {
                if (b(t, "onSale") && ("," + r.need("types") + ",").contains("," + n(t, "type") + ",") && !has(st, r.s("userId"), id(t))) a.add(t);
            }
            return obj("cards", a);
        });
        routes.put("card/getMerchantCardsDetail", r -> {
            JsonObject t = byId(st.cardTypes, r.need("cardId"), "会员卡类型").deepCopy();
            if (r.b("needRule")) t.add("rule", rules(st, id(t)));
            return obj("card", t);
        });
        routes.put("card/getCardRuleList", r -> obj("rule", rules(st, r.need("cardId"))));
        routes.put("card/hasMemberCard", r -> obj("has", has(st, r.need("userId"), r.need("cardId"))));
        routes.put("appApi/getMemberCard", r -> {
            String userId = r.need("userId");
            JsonObject m = byId(st.members, userId, "会员");
            JsonObject t = byId(st.cardTypes, r.need("cardId"), "会员卡类型");
            if (has(st, userId, id(t))) throw new BackendServer.Fail("该用户已办理过此卡");
            int cardNo = 1;
            for (JsonObject c : st.cards) cardNo = Math.max(cardNo, (int) n(c, "cardNo") + 1);
            JsonObject card = obj("_id", oid(st.newId()), "cardId", t.get("_id"), "name", s(t, "name"), "cardName", s(t, "name"),
                    "cardType", n(t, "type"), "type", n(t, "type"), "discount", t.get("discount"), "discountList", t.get("discountList"),
                    "availableService", t.get("availableService"), "renewStartFee", n(t, "renewStartFee"), "unlimit", b(t, "unlimit"),
                    "periodType", n(t, "periodType"), "periodTime", n(t, "periodTime"), "desc", s(t, "desc"),
                    "balance", 0, "rechargeBalance", 0, "giveBalance", 0, "remainCount", 0, "cardNo", cardNo, "status", 1,
                    "userId", obj("userId", m.get("userId")), "merchantId", st.shop.get("_id"), "createTime", now(), "firstRechargeTime", now());
            recharge(st, r, card);
            st.cards.add(card);
            card.add("firstRechargeInfo", obj("firstRechargeFee", r.l("fee", 0), "firstGiveFee", r.l("giveFee", 0),
                    "firstRechargeType", r.i("rechargeType", 1)));
            return null;
        });
        routes.put("card/getMemberCards", r -> obj("cards", array(Members.cards(st, r.need("userId")))));
        routes.put("card/getMemberCardById", r -> obj("card", byId(st.cards, r.need("cardId"), "会员卡")));
        routes.put("appApi/recharge", r -> {
            recharge(st, r, byId(st.cards, r.need("cardId"), "会员卡"));
            return null;
        });
        routes.put("appApi/sub", r -> {
            JsonObject card = byId(st.cards, r.need("cardId"), "会员卡");
            long fee = Math.abs(r.l("fee", 0)), count = r.l("subCount", 0);
            if (fee == 0 && count == 0) throw new BackendServer.Fail("请输入有效金额");
            if (fee > n(card, "balance") || count > n(card, "remainCount")) throw new BackendServer.Fail("会员卡余额不足");
            change(st, card, fee, 0, count, 2, null, r.emp, r.s("note"));
            return null;
        });
        routes.put("card/upgradeMemberCard", r -> {
            JsonObject card = byId(st.cards, r.need("memberCardId"), "会员卡");
            JsonObject t = byId(st.cardTypes, r.need("cardId"), "会员卡类型");
            card.add("cardId", t.get("_id"));
            for (String k : new String[]{"discount", "discountList", "availableService", "desc"}) card.add(k, t.get(k));
            card.addProperty("name", s(t, "name"));
            card.addProperty("cardName", s(t, "name"));
            card.addProperty("cardType", n(t, "type"));
            card.addProperty("type", n(t, "type"));
            if (r.has("desc")) card.addProperty("upgradeDesc", r.s("desc"));
            return null;
        });
        routes.put("card/refundMemberCard", r -> {
            JsonObject card = byId(st.cards, r.need("cardId"), "会员卡");
            if (n(card, "status") != 1) throw new BackendServer.Fail("该会员卡已退卡");
            change(st, card, r.l("refundFee", 0), 0, 0, 4, null, r.emp, r.s("refundDesc"));
            card.addProperty("status", 2);
            return null;
        });
        routes.put("card/getTransactionRecord", r -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long from = r.has("startTime") ? f.parse(r.s("startTime")).getTime() : 0;
            long to = r.has("endTime") ? f.parse(r.s("endTime")).getTime() : Long.MAX_VALUE;
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : st.transactions) {
                if (!r.need("cardId").equals(ref(t, "cardId"))) continue;
                if (r.has("type") && !("," + r.s("type") + ",").contains("," + n(t, "type") + ",")) continue;
                if (time(t, "createTime") < from || time(t, "createTime") > to) continue;
                l.add(t);
            }
            return obj("list", Members.page(l, r));
        });

        // ---- coupons ----
        routes.put("wxApi/getCouponList", r -> obj("couponList", Members.page(st.couponTypes, r)));
        routes.put("coupon/getMerchantCouponById", r -> byId(st.couponTypes, r.need("couponId"), "优惠券"));
        routes.put("coupon/sendMerchantActivityCoupon", r -> {
            JsonObject m = byId(st.members, r.need("userId"), "会员");
            for (String couponId : r.need("couponIds").split(",")) {
                JsonObject t = byId(st.couponTypes, couponId, "优惠券");
                JsonObject c = t.deepCopy();
                long start = System.currentTimeMillis();
                c.add("_id", oid(st.newId()));
                c.add("couponId", t.get("_id"));
                c.add("userId", m.get("userId"));
                c.addProperty("count", 1);
                c.addProperty("status", 0);
                c.addProperty("path", r.i("path", 0));
                c.add("createTime", date(start));
                if (n(t, "expireType") == 1) {
                    // valid effectiveDays days from day effectiveTime after it is issued
                    long day = 24 * 3600 * 1000L, from = start + n(t, "effectiveTime") * day;
                    c.add("startTime", date(from));
                    c.add("endTime", date(from + n(t, "effectiveDays") * day));
                } else {
                    // the type's own fixed range
                    c.add("startTime", t.get("createTime"));
                    c.add("endTime", t.get("endTime"));
                }
                st.coupons.add(c);
            }
            return null;
        });
        routes.put("appApi/getCouponListByUserId", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : st.coupons) if (r.need("userId").equals(ref(c, "userId")) && Payments.usable(c)) a.add(c);
            return obj("coupons", a);
        });
        routes.put("appApi/getCouponById", r -> byId(st.coupons, r.need("couponId"), "优惠券"));
        routes.put("coupon/delCoupon", r -> {
            st.coupons.remove(byId(st.coupons, r.need("memberCouponId"), "优惠券"));
            return null;
        });
    }

    private static JsonArray rules(Store st, String cardTypeId) {
        JsonArray a = new JsonArray();
        for (JsonObject rule : st.rules) {
            for (JsonElement e : arr(rule, "cardIds")) if (cardTypeId.equals(e.getAsJsonObject().get("$oid").getAsString())) a.add(rule);
        }
        return a;
    }

    private static boolean has(Store st, String userId, String cardTypeId) {
        if (userId == null) return false;
        for (JsonObject c : Members.cards(st, userId)) if (cardTypeId.equals(ref(c, "cardId"))) return true;
        return false;
    }

    /** A recharge (rechargePath 8: a top-up) of fee plus giveFee, or rechargeCount for a count card. */
    private static void recharge(Store st, BackendServer.Req r, JsonObject card) {
        long fee = r.l("fee", 0), give = r.l("giveFee", 0), count = r.l("rechargeCount", 0);
        if (n(card, "cardType") != 4) count = 0;
        if (fee <= 0 && count <= 0) throw new BackendServer.Fail("请填写有效充值金额");
        JsonObject t = change(st, card, fee, give, count, "8".equals(r.s("rechargePath")) ? 8 : 1, null, r.emp, r.s("note"));
        t.addProperty("rechargeType", r.i("rechargeType", 1));
        if (r.has("ruleId")) t.add("ruleId", oid(r.s("ruleId")));
    }

    /**
     * Changes the card by a transaction of the given type and records it: 1, 3 and 8 add fee + give
     * (and count), 2 and 5 take fee (and count) off, 4 (refund) empties the card.
     */
    static JsonObject change(Store st, JsonObject card, long fee, long give, long count, int type, JsonObject order, JsonObject emp, String note) {
        long recharge = n(card, "rechargeBalance"), gift = n(card, "giveBalance"), remain = n(card, "remainCount");
        if (type == 1 || type == 3 || type == 8) {
            recharge += fee;
            gift += give;
            remain += count;
        } else if (type == 2 || type == 5) {
            long fromRecharge = Math.min(fee, recharge);
            recharge -= fromRecharge;
            gift -= fee - fromRecharge;
            remain -= count;
        } else if (type == 4) {
            recharge = gift = remain = 0;
        }
        card.addProperty("rechargeBalance", recharge);
        card.addProperty("giveBalance", gift);
        card.addProperty("balance", recharge + gift);
        card.addProperty("remainCount", remain);
        JsonObject m = null;
        for (JsonObject x : st.members) if (id(x).equals(Members.cardOwner(card))) m = x;
        JsonObject t = obj("_id", oid(st.newId()), "cardId", card.get("_id"), "userId", card.get("userId"), "type", type,
                "fee", fee, "giveFee", give, "count", count, "status", 1, "note", note, "workerId", emp.get("_id"),
                "orderId", order == null ? null : order.get("_id"), "orderNo", order == null ? null : String.valueOf(n(order, "orderNo")),
                "phone", m == null ? null : s(m, "phone"), "contact", m == null ? null : s(m, "name"), "createTime", now());
        st.transactions.add(0, t);
        return t;
    }
}
