// Backend stand-in, settling and paying: the card and coupon chosen for an order and the amounts
// they leave, cash, card, card plus cash and password payments, on-account payments and the
// write-off of debts, QR payments (the provider answers "not paid": a QR pay URL is handed out
// and the order waits), the WeChat binding code image and the cloud printer, which records the
// tasks it is sent.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Store.*;

class Payments {

    static void register(Map<String, BackendServer.Route> routes, Store st) {
        // ---- choosing card and coupon ----
        routes.put("order/computeOrderRealFee", r -> {
            JsonObject o = Orders.order(st, r.need("orderId"));
            o.remove("cardId");
            o.remove("couponId");
            if (r.has("cardId")) {
                o.add("cardId", byId(st.cards, r.s("cardId"), "会员卡").get("_id"));
                o.remove("modifiedRealFee");
            }
            if (r.has("couponId")) o.add("couponId", byId(st.coupons, r.s("couponId"), "优惠券").get("_id"));
            Orders.reprice(st, o);
            return o;
        });
        routes.put("order/clearCoupon", r -> {
            JsonObject o = Orders.order(st, r.need("orderId"));
            o.remove("couponId");
            Orders.reprice(st, o);
            return o;
        });
        routes.put("order/clearCardAndCoupon", r -> {
            JsonObject o = Orders.order(st, r.need("orderId"));
            o.remove("couponId");
            o.remove("cardId");
            o.remove("modifiedRealFee");
            Orders.reprice(st, o);
            return o;
        });
        routes.put("order/modifyOrderRealFee", r -> {
            JsonObject o = Orders.order(st, r.need("orderId"));
            o.addProperty("modifiedRealFee", r.l("realFee", 0));
            Orders.reprice(st, o);
            return o;
        });
        routes.put("card/getMemberCardsForPay", r -> obj("cards", array(Members.cards(st, r.need("userId")))));
        routes.put("appApi/getCouponListForPay", r -> {
            long price = r.has("orderId") ? n(Orders.order(st, r.s("orderId")), "price") : Long.MAX_VALUE;
            JsonArray coupons = new JsonArray();
            for (JsonObject c : st.coupons) {
                if (r.need("userId").equals(ref(c, "userId")) && usable(c) && n(c, "startUseFee") <= price) coupons.add(c);
            }
            return obj("coupons", coupons);
        });
        routes.put("order/getDivFeeByOrderId", r -> {
            JsonObject o = Orders.order(st, r.need("orderId"));
            Orders.reprice(st, o);
            return obj("divFee", n(o, "cashNeedPayFee"));
        });

        // ---- paying an order ----
        routes.put("appApi/orderPay", r -> {
            JsonObject o = Orders.order(st, r.need("orderId"));
            if (n(o, "payFlag") == 1) throw new BackendServer.Fail("订单已支付");
            Orders.reprice(st, o);
            int payType = r.i("payType", 4);
            if (payType == 8 || payType == 10) return qr(st, r, o);
            boolean card = payType == 1 || payType == 7;
            long cardFee = 0;
            if (card) {
                JsonObject c = byId(st.cards, ref(o, "cardId"), "会员卡");
                if (r.has("pwd") && !r.s("pwd").equalsIgnoreCase(s(c, "pwd"))) throw new BackendServer.Fail("会员卡密码错误");
                cardFee = payType == 1 ? n(o, "realFee") : n(o, "realFee") - r.l("divFee", n(o, "cashNeedPayFee"));
                if (n(c, "cardType") == 4) {
                    Cards.change(st, c, 0, 0, n(o, "cardSubCount"), 5, o, r.emp, r.s("desc"));
                } else {
                    // PayBeginManager reads "余额不足,<the card's balance>" and offers card plus cash.
                    if (cardFee > n(c, "balance")) throw new BackendServer.Fail("余额不足," + n(c, "balance"));
                    Cards.change(st, c, cardFee, 0, 0, 5, o, r.emp, r.s("desc"));
                }
            }
            o.addProperty("cardRealPayFee", cardFee);
            paidBy(st, o, payType, r);
            long onAccount = r.l("onAccountFee", 0);
            if (onAccount > 0) {
                o.addProperty("onAccountFee", onAccount);
                o.addProperty("onAccountDesc", r.s("onAccountDesc"));
                o.addProperty("payFlag", 4);
                Members.addDebt(st, ref(o, "userId"), 4, onAccount, o);
            }
            return null;
        });
        routes.put("appApi/onAccountPay", r -> {
            JsonObject o = Orders.order(st, r.need("orderId"));
            if (Orders.paid(o)) throw new BackendServer.Fail("订单已支付");
            long fee = r.l("onAccountFee", 0);
            JsonObject m = byId(st.members, ref(o, "userId"), "会员");
            long line = n(m, "creditLine");
            if (line > 0 && Members.debt(st, id(m)) + fee > line) throw new BackendServer.Fail("超出会员信用额度");
            if (r.i("payType", 4) == 12 && ref(o, "cardId") != null) {
                JsonObject c = byId(st.cards, ref(o, "cardId"), "会员卡");
                long cardFee = Math.min(n(c, "balance"), n(o, "realFee") - fee);
                Cards.change(st, c, cardFee, 0, 0, 5, o, r.emp, null);
                o.addProperty("cardRealPayFee", cardFee);
            }
            o.addProperty("onAccountFee", fee);
            o.addProperty("payType", r.i("payType", 4));
            o.addProperty("payFlag", 4);
            Members.addDebt(st, id(m), 4, fee, o);
            return null;
        });
        routes.put("qrPay/getPayUrl", r -> qr(st, r, Orders.order(st, r.need("orderId"))));
        routes.put("order/getPayStateById", r -> obj("payFlag", n(Orders.order(st, r.need("orderId")), "payFlag")));
        routes.put("order/updateInQrPay", r -> {
            JsonObject o = Orders.order(st, r.need("orderId"));
            if (n(o, "payFlag") == 0) o.addProperty("payFlag", 2);
            o.addProperty("inQrPage", true);
            return null;
        });

        // ---- debts ----
        routes.put("order/getUserDebtList", r -> {
            List<JsonObject> l = new ArrayList<>();
            String types = "," + r.s("types") + ",";
            for (JsonObject d : st.debts) {
                if (r.need("userId").equals(ref(d, "userId")) && (!r.has("types") || types.contains("," + n(d, "type") + ","))) l.add(d);
            }
            return obj("list", array(l));
        });
        routes.put("order/writeOffDebt", r -> {
            String userId = r.need("userId");
            long fee = r.l("debtFee", 0);
            if (fee <= 0 || fee > Members.debt(st, userId)) throw new BackendServer.Fail("销账金额有误");
            Members.addDebt(st, userId, 2, fee, null);
            st.debts.get(0).addProperty("writeOffType", r.i("writeOffType", 1));
            for (JsonObject o : st.orders) {
                if (userId.equals(ref(o, "userId")) && n(o, "onAccountFee") > 0 && n(o, "payFlag") != 1) {
                    o.addProperty("payFlag", 1);
                    o.addProperty("writeOffPayType", r.i("writeOffType", 1));
                }
            }
            return null;
        });
        routes.put("order/writeOffOnAccountOrder", r -> {
            JsonObject o = Orders.order(st, r.has("orderId") ? r.s("orderId") : r.need("oid"));
            if (n(o, "onAccountFee") <= 0 || n(o, "payFlag") == 1) throw new BackendServer.Fail("该订单没有待销账的挂账");
            Members.addDebt(st, ref(o, "userId"), 2, r.l("fee", n(o, "onAccountFee")), o);
            st.debts.get(0).addProperty("writeOffType", r.i("writeOffType", 1));
            o.addProperty("payFlag", 1);
            o.addProperty("writeOffPayType", r.i("writeOffType", 1));
            return null;
        });
        for (String k : new String[]{"qrPay/writeOffDebt", "qrPay/writeOffOnAccountOrder", "qrPay/recharge", "qrPay/getMemberCard"}) {
            routes.put(k, r -> qr(st, r, null));
        }

        // ---- the WeChat code and the printer ----
        // The shop's own QR code (shop.qrImg, served on GET like an uploaded file): the card
        // password tutorial shows it.
        try {
            st.files.put(s(st.shop, "qrImg"), png("https://wx.shop-backend.example/shop?id=" + id(st.shop), 300));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        routes.put("appApi/getAQrCode", r -> png("https://wx.shop-backend.example/qr?scene=" + r.need("scene") + "&id=" + r.need("id"), r.i("width", 300)));
        routes.put("printer/isPrinterAvailable", r -> obj("available", b(st.shop, "printerAvailable")));
        routes.put("printer/postTask", r -> {
            if (!b(st.shop, "printerAvailable")) throw new BackendServer.Fail("打印机不可用");
            JsonObject o = Orders.order(st, r.need("orderId"));
            st.printerTasks.add(obj("orderId", o.get("_id"), "orderNo", n(o, "orderNo"), "type", r.i("type", 1), "createTime", now()));
            return null;
        });
    }

    /** The discount, coupon and card share of the order's amount, from its chosen card and coupon. */
    static void discount(Store st, JsonObject o) {
        long serviceFee = 0, visit = n(o, "onVisitFee");
        for (JsonElement e : arr(o, "clothes")) for (JsonElement d : arr(e.getAsJsonObject(), "dryClean")) serviceFee += n(d.getAsJsonObject(), "price");
        JsonObject card = null, coupon = null;
        for (JsonObject c : st.cards) if (id(c).equals(ref(o, "cardId"))) card = c;
        for (JsonObject c : st.coupons) if (id(c).equals(ref(o, "couponId"))) coupon = c;
        long discountMoney = 0, couponMoney = 0, cardPay = 0;
        int subCount = 0;
        if (card != null && n(card, "cardType") != 4 && card.has("discount") && card.get("discount").getAsDouble() > 0) {
            discountMoney = Math.round(serviceFee * (100 - card.get("discount").getAsDouble()) / 100);
        }
        if (coupon != null) {
            int type = (int) n(coupon, "type");
            if (type == 5) couponMoney = Math.round((serviceFee - discountMoney) * (100 - coupon.get("discount").getAsDouble()) / 100);
            else if (type == 4) couponMoney = visit;
            else couponMoney = n(coupon, "fee");
        }
        long price = n(o, "price");
        long realFee = Math.max(0, price + visit - discountMoney - couponMoney);
        if (o.has("modifiedRealFee")) realFee = n(o, "modifiedRealFee");
        if (card != null && n(card, "cardType") == 4) {
            long left = n(card, "remainCount");
            for (JsonElement e : arr(o, "clothes")) {
                boolean counted = left > 0 && arr(e.getAsJsonObject(), "dryClean").size() > 0;
                for (JsonElement d : arr(e.getAsJsonObject(), "dryClean")) {
                    d.getAsJsonObject().addProperty("markTc", counted);
                    if (counted) cardPay += n(d.getAsJsonObject(), "price");
                }
                if (counted) {
                    left--;
                    subCount++;
                }
            }
            cardPay = Math.min(cardPay, realFee);
        } else if (card != null) {
            cardPay = Math.min(n(card, "balance"), realFee);
        }
        o.addProperty("discountMoney", discountMoney);
        o.addProperty("couponDiscountMoney", couponMoney);
        o.addProperty("discount", card == null ? 0 : card.get("discount").getAsDouble());
        o.addProperty("cardName", card == null ? null : s(card, "cardName"));
        o.addProperty("cardType", card == null ? 0 : n(card, "cardType"));
        o.addProperty("couponName", coupon == null ? null : s(coupon, "name"));
        o.addProperty("cardSubCount", subCount);
        o.addProperty("realFee", realFee);
        if (n(o, "payFlag") != 1) {
            o.addProperty("cardRealPayFee", cardPay);
            o.addProperty("cashNeedPayFee", realFee - cardPay);
            o.addProperty("divFee", realFee - cardPay);
        }
    }

    /** Marks the order paid and uses up its coupon. */
    private static void paidBy(Store st, JsonObject o, int payType, BackendServer.Req r) {
        o.addProperty("payFlag", 1);
        o.addProperty("payType", payType);
        o.addProperty("subCashType", r.i("subCashType", 0));
        if (r.has("gatherNote")) o.addProperty("gatherNote", r.s("gatherNote"));
        for (JsonObject c : st.coupons) {
            if (id(c).equals(ref(o, "couponId"))) {
                c.addProperty("status", 1);
                c.add("orderId", o.get("_id"));
            }
        }
    }

    static boolean usable(JsonObject coupon) {
        return n(coupon, "status") == 0 && (time(coupon, "endTime") == 0 || time(coupon, "endTime") >= System.currentTimeMillis());
    }

    /** A QR payment handed to the provider: it answers with a pay URL, and the payment waits. */
    private static JsonObject qr(Store st, BackendServer.Req r, JsonObject o) {
        String id = st.newId();
        st.qrPayments.add(obj("_id", oid(id), "route", r.route, "params", r.p, "paid", false, "createTime", now()));
        if (o != null && n(o, "payFlag") == 0) o.addProperty("payFlag", 2);
        return obj("payInfo", "weixin://wxpay/bizpayurl?pr=" + id, "orderId", o == null ? null : o.get("_id"));
    }

    /** A QR code image (PNG) of the text. */
    private static byte[] png(String text, int width) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, width);
        BufferedImage img = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < width; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
