package com.gallerel.xiyijiang.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.other.pay.TabPayActivity;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.AutoChargeActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.ChangeMCardActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.FillingMoneyActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.HandleCardActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.MCardActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.MemberRechargeActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.cardnote.MCardNoteActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.card.cardnote.MCardNoteSearchActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.coupon.CouponActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.coupon.HandleCouponActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.MemberDetailActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.MemberListActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 49-57: a member's cards and coupons, from the member detail screen. */
@Config(qualifiers = "h1600dp") // tall enough that every row of the screens' lists is laid out
public class MemberCardTest extends AppTestBase {

    private static final String ZHANGSAN = "5a0000000000000000000101";
    private static final String LISI = "5a0000000000000000000102";

    @Test
    public void cardIssuedAndPaidInCashAppearsOnTheMember() {
        MemberDetailActivity detail = memberDetail("散客", "李四");
        click(detail, R.id.tv_sendCard);
        HandleCardActivity handle = next(detail, HandleCardActivity.class);
        click(handle, R.id.btn_rechage_submit);
        assertEquals("请选择卡类型", ShadowToast.getTextOfLatestToast());

        clickRow(handle, "金卡");
        assertEquals("¥500", text(handle, R.id.tv_rprice));
        click(handle, R.id.btn_rechage_submit);
        confirm();
        payCash(handle, "办卡支付成功");
        assertTrue(handle.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(handle).getResultCode());

        JsonObject card = cardOf(LISI, "金卡");
        assertEquals(55000, card.get("balance").getAsLong());
        assertEquals(1, transactionsOf(card).length);
        detail.onResume(); // back on the member, which reloads after the event
        settle();
        clickRow(detail, "金卡");
        MCardActivity shown = next(detail, MCardActivity.class);
        assertEquals("充值余额：500   赠送余额：50", text(shown, R.id.tv_user_balance));
        assertEquals("500", text(shown, R.id.tv_crpirce));
    }

    @Test
    public void rechargeByARuleAddsItsAmountAndGift() {
        MCardActivity card = card("储值卡");
        click(card, R.id.tv_recharger);
        MemberRechargeActivity recharge = next(card, MemberRechargeActivity.class);
        clickRow(recharge, "充1000");
        assertEquals("¥150", text(recharge, R.id.tv_gprice));
        click(recharge, R.id.btn_rechage_submit);
        confirm();
        payCash(recharge, "充值支付成功");
        assertTrue(recharge.isFinishing());

        assertEquals(50000 + 100000 + 15000, cardOf(ZHANGSAN, "储值卡").get("balance").getAsLong());
        card.onResume();
        settle();
        assertEquals("充值余额：1500   赠送余额：150", text(card, R.id.tv_user_balance));
    }

    @Test
    public void topUpRaisesTheBalanceAndIsListedInTheTransactions() {
        MCardActivity card = card("储值卡");
        click(card, R.id.tv_filling_money);
        FillingMoneyActivity filling = next(card, FillingMoneyActivity.class);
        click(filling, R.id.btn_rechage_submit);
        assertEquals("请填写有效补款金额", ShadowToast.getTextOfLatestToast());
        type(filling, R.id.edit_bprice, "100");
        type(filling, R.id.edit_desc, "少收");
        click(filling, R.id.btn_rechage_submit);
        assertEquals("补款成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertTrue(filling.isFinishing());
        assertEquals(60000, cardOf(ZHANGSAN, "储值卡").get("balance").getAsLong());

        // an order paid with the card, as the card payment stores it
        JsonObject paid = JsonParser.parseString("{\"type\":5,\"fee\":3000,\"orderNo\":\"2401010002\","
                + "\"orderId\":{\"$oid\":\"5a0000000000000000001002\"},\"status\":1}").getAsJsonObject();
        paid.add("cardId", cardOf(ZHANGSAN, "储值卡").get("_id"));
        paid.add("createTime", server.store.transactions.get(0).get("createTime"));
        server.store.transactions.add(0, paid);
        card.onResume();
        settle();
        menu(card);
        MCardNoteActivity notes = next(card, MCardNoteActivity.class);
        assertNotNull(findText(notes.getWindow().getDecorView(), "补款备注：少收"));
        assertNotNull(findText(notes.getWindow().getDecorView(), "+100.00"));
        assertNotNull(findText(notes.getWindow().getDecorView(), "+500.00"));
        clickRow(notes, "订单号：2401010002");
        Intent order = shadowOf(notes).getNextStartedActivity();
        assertEquals(OrderDeterMineActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("5a0000000000000000001002", order.getStringExtra("orderId"));
    }

    @Test
    public void deductionLowersTheBalanceAndIsFoundByTheDateFilter() {
        MCardActivity card = card("储值卡");
        click(card, R.id.tv_auto_charge);
        AutoChargeActivity charge = next(card, AutoChargeActivity.class);
        click(charge, R.id.btn_chage_submit);
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
        type(charge, R.id.edit_kprice, "0");
        click(charge, R.id.btn_chage_submit);
        click(ShadowDialog.getLatestDialog(), R.id.btn_submit);
        assertEquals("请输入有效金额", message(ShadowAlertDialog.getLatestAlertDialog()));
        confirm();

        type(charge, R.id.edit_kprice, "30");
        click(charge, R.id.btn_chage_submit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("扣款金额：30", ((TextView) dialog.findViewById(R.id.tv_user_fee)).getText().toString());
        click(dialog, R.id.btn_submit);
        assertEquals("扣款成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        JsonObject stored = cardOf(ZHANGSAN, "储值卡");
        assertEquals(47000, stored.get("balance").getAsLong());
        assertEquals(2, transactionsOf(stored)[0].get("type").getAsInt());

        card.onResume();
        settle();
        View page = searchTransactions(card, "扣款记录");
        assertNotNull(findText(page, "扣款"));
        assertNotNull(findText(page, "30.00"));
        assertNull(findText(page, "补款"));
        assertNull(findText(page, "充值"));
    }

    @Test
    public void cardChangesType() {
        // the shop also sells a 钻石卡 (type 3), and 张三 holds a 金卡 (type 2)
        JsonObject diamond = server.store.cardTypes.get(1).deepCopy();
        diamond.add("_id", JsonParser.parseString("{\"$oid\":\"5a0000000000000000000404\"}"));
        diamond.addProperty("name", "钻石卡");
        diamond.addProperty("type", 3);
        server.store.cardTypes.add(diamond);
        JsonObject gold = server.store.cards.get(0).deepCopy();
        gold.add("_id", JsonParser.parseString("{\"$oid\":\"5a0000000000000000000602\"}"));
        gold.add("cardId", server.store.cardTypes.get(1).get("_id"));
        gold.addProperty("cardName", "金卡");
        gold.addProperty("cardType", 2);
        server.store.cards.add(gold);

        MCardActivity card = card("金卡");
        click(card, R.id.tv_update);
        ChangeMCardActivity change = next(card, ChangeMCardActivity.class);
        click(change, R.id.btn_submit);
        assertEquals("请选择卡类型", ShadowToast.getTextOfLatestToast());
        click(change, R.id.ll_paytyep);
        click(ShadowDialog.getLatestDialog(), R.id.tv_finish);
        assertEquals("钻石卡", text(change, R.id.pay_type));
        click(change, R.id.btn_submit);
        assertEquals("会员卡升级成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertTrue(change.isFinishing());
        assertEquals(3, gold.get("cardType").getAsInt());
        assertEquals("钻石卡", gold.get("cardName").getAsString());
        assertEquals(50000, gold.get("balance").getAsLong());
    }

    @Test
    public void refundedCardReadsZero() {
        MCardActivity card = card("储值卡");
        click(card, R.id.tv_stopcard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退卡后，会员卡余额将清零，请慎重操作。", ((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
        click(dialog, R.id.tv_credline);
        assertEquals("请填写退款金额", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.edit_price)).setText("500");
        click(dialog, R.id.tv_credline);
        assertEquals("退卡成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertTrue(card.isFinishing());

        JsonObject stored = cardOf(ZHANGSAN, "储值卡");
        assertEquals(0, stored.get("balance").getAsLong());
        JsonObject refund = transactionsOf(stored)[0];
        assertEquals(4, refund.get("type").getAsInt());
        assertEquals(50000, refund.get("fee").getAsLong());
    }

    @Test
    public void couponIssuedAppearsOnTheMemberAndCanBeDeleted() {
        MemberDetailActivity detail = memberDetail("持卡", "张三");
        click(detail, R.id.tv_sendCoupon);
        HandleCouponActivity handle = next(detail, HandleCouponActivity.class);
        click(handle, R.id.btn_rechage_submit);
        assertEquals("请选中券类型", ShadowToast.getTextOfLatestToast());
        clickRow(handle, "8.5折券");
        assertEquals("0.85", text(handle, R.id.tv_quan_data));
        click(handle, R.id.btn_rechage_submit);
        confirm();
        assertEquals("发券成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertTrue(handle.isFinishing());
        assertEquals(1, server.store.coupons.size());

        detail.onResume();
        settle();
        clickRow(detail, "8.5折券");
        CouponActivity coupon = next(detail, CouponActivity.class);
        assertEquals("8.5折", text(coupon, R.id.tv_maxname));
        menu(coupon);
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertTrue(coupon.isFinishing());
        assertEquals(0, server.store.coupons.size());
    }

    @Test
    public void cardTypeWithoutRulesCannotBeIssuedAndAZeroRechargeIsRefused() {
        server.store.rules.removeIf(rule -> rule.toString().contains("5a0000000000000000000403"));
        MemberDetailActivity detail = memberDetail("持卡", "张三");
        click(detail, R.id.tv_sendCard);
        HandleCardActivity handle = next(detail, HandleCardActivity.class);
        clickRow(handle, "洗衣次卡");
        click(handle, R.id.btn_rechage_submit);
        assertEquals("请选择充值规则", ShadowToast.getTextOfLatestToast());
        handle.onBackPressed();

        clickRow(detail, "储值卡");
        MCardActivity card = next(detail, MCardActivity.class);
        click(card, R.id.tv_recharger);
        MemberRechargeActivity recharge = next(card, MemberRechargeActivity.class);
        click(recharge, R.id.tv_rprice);
        Dialog amount = ShadowDialog.getLatestDialog();
        ((TextView) amount.findViewById(R.id.edit_cprice)).setText("0");
        click(amount, R.id.tv_credline);
        click(recharge, R.id.btn_rechage_submit);
        confirm();
        TabPayActivity pay = next(recharge, TabPayActivity.class);
        click(pay, R.id.tv_submit_pwd);
        assertEquals("请填写有效充值金额", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(50000, cardOf(ZHANGSAN, "储值卡").get("balance").getAsLong());
    }

    @Test
    public void switchingToACardTypeWithoutRulesDropsThePreviousCardsRule() {
        server.store.rules.removeIf(rule -> rule.toString().contains("5a0000000000000000000403"));
        MemberDetailActivity detail = memberDetail("散客", "李四");
        click(detail, R.id.tv_sendCard);
        HandleCardActivity handle = next(detail, HandleCardActivity.class);
        clickRow(handle, "金卡");
        clickRow(handle, "洗衣次卡");
        click(handle, R.id.btn_rechage_submit);
        assertEquals("请选择充值规则", ShadowToast.getTextOfLatestToast());
        assertNotEquals("是否确定办理洗衣次卡？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void countCardSearchShowsTheKindChosen() {
        // 张三 also holds a 洗衣次卡 (count card) recharged today with 10 washes
        JsonObject counts = server.store.cards.get(0).deepCopy();
        counts.add("_id", JsonParser.parseString("{\"$oid\":\"5a0000000000000000000603\"}"));
        counts.addProperty("cardName", "洗衣次卡");
        counts.addProperty("cardType", 4);
        server.store.cards.add(counts);
        JsonObject recharge = server.store.transactions.get(0).deepCopy();
        recharge.add("cardId", counts.get("_id"));
        recharge.addProperty("count", 10);
        recharge.add("createTime", JsonParser.parseString("{\"$date\":" + System.currentTimeMillis() + "}"));
        server.store.transactions.add(0, recharge);

        View page = searchTransactions(card("洗衣次卡"), "充值记录");
        assertNotNull(findText(page, "+10次"));
    }

    // ---- helpers ----

    /** From the app's start to the detail screen of the member with this name, listed under tab. */
    private MemberDetailActivity memberDetail(String tab, String name) {
        MemberListActivity list = openTile(loginToHome(), "会员管理", MemberListActivity.class);
        View tabView = findText(list.getWindow().getDecorView(), tab);
        while (!tabView.isClickable()) {
            tabView = (View) tabView.getParent();
        }
        tabView.performClick();
        settle();
        clickRow(list, name);
        return next(list, MemberDetailActivity.class);
    }

    /** From the app's start to the detail of 张三's card with this name. */
    private MCardActivity card(String name) {
        MemberDetailActivity detail = memberDetail("持卡", "张三");
        clickRow(detail, name);
        return next(detail, MCardActivity.class);
    }

    /** Opens the card's transactions and searches today's of one kind; returns the page shown. */
    private View searchTransactions(MCardActivity card, String kind) {
        menu(card);
        MCardNoteActivity notes = next(card, MCardNoteActivity.class);
        menu(notes);
        MCardNoteSearchActivity search = next(notes, MCardNoteSearchActivity.class);
        ((View) findText(search.getWindow().getDecorView(), kind).getParent()).performClick();
        click(search, R.id.btn_search);
        returnResult(search, notes);
        for (Fragment f : notes.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Taps the list row of the screen that shows this text. */
    private void clickRow(Activity activity, String text) {
        clickRow(activity.getWindow().getDecorView(), text);
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        settle();
    }

    /** Taps the last action of the dialog shown last (the confirming or the closing one). */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Pays the payment screen that caller opened in cash and hands its result back to caller. */
    private void payCash(Activity caller, String success) {
        TabPayActivity pay = next(caller, TabPayActivity.class);
        click(pay, R.id.tv_submit_pwd);
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertTrue(pay.isFinishing());
        returnResult(pay, caller);
    }

    /** The stored card with this name that the member holds. */
    private JsonObject cardOf(String userId, String name) {
        for (JsonObject c : server.store.cards) {
            if (c.toString().contains(userId) && name.equals(c.get("cardName").getAsString())) {
                return c;
            }
        }
        throw new AssertionError("no card " + name);
    }

    /** The stored transactions of this card, newest first. */
    private JsonObject[] transactionsOf(JsonObject card) {
        String id = card.getAsJsonObject("_id").get("$oid").getAsString();
        return server.store.transactions.stream().filter(t -> t.toString().contains(id)).toArray(JsonObject[]::new);
    }
}
