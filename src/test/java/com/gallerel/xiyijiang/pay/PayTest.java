/*
 * Robolectric tests of settling and paying a taken-in order, writing off debts, and the
 * billing-complete screen, plus helpers that other tests reuse. Each test seeds the fake backend's
 * JSON store with orders, debts, coupons and card balances. It then reaches a screen through
 * chained helpers: openSettleAccount, then paySelect, then cashScreen or cardPay. From there it
 * clicks views and asserts on both the UI and the changed store. Money in the store is in fen
 * (1500 is ¥15), while the screens show yuan. main caches the logged-in home screen, so a test
 * logs in once.
 */
package com.gallerel.xiyijiang.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.BindAfterWashingActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.CardPayTabActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.PaySelectActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.SettleAccountActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.TabPayActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.BillingOkActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveScanActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.TutorialActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab1.user.ArrearsActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab2.AllOrderListActivity;
import com.gallerel.xiyijiang.widget.payPassword.PasswordView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13, 14, 17-23, 63 and 64: settling and paying an order, debts, the billing note and printing. */
public class PayTest extends AppTestBase {

    /**
     * Ids of two members in the seeded store. ORDER is the id that takenIn gives to every order it
     * creates.
     */
    static final String ZHANG = "5a0000000000000000000101", LI = "5a0000000000000000000102";
    static final String ORDER = "5a0000000000000000001901";
    /**
     * Set lazily by home() and reused by every helper that starts from the home screen.
     */
    MainActivity main;

    // ---- jobs ----

    @Test
    public void settlementSavesHomeDeliveryWithAnEditedFeeAndOpensPaySelect() {
        // In this flow, home delivery adds a ¥10 delivery row that is edited down to ¥5. The real
        // fee then comes out as ¥15 for the shirt plus ¥5, which is ¥20.
        SettleAccountActivity s = openSettleAccount(ZHANG);
        click(s, R.id.rb1_delivertype);
        assertEquals("交付方式: 上门送件", text(s, R.id.settle_account_tv_delivery));
        ListView detail = s.findViewById(R.id.lv_detail);
        // The delivery fee sits in the last row of the detail adapter.
        View foot = detail.getAdapter().getView(detail.getAdapter().getCount() - 1, null, detail);
        assertEquals("¥10", text(foot, R.id.detail_tv_real_delivery));
        foot.findViewById(R.id.detail_ll_delivery).performClick();
        Dialog fee = ShadowDialog.getLatestDialog();
        ((TextView) fee.findViewById(R.id.edit_cprice)).setText("5");
        fee.findViewById(R.id.tv_credline).performClick();
        click(s, R.id.tv_next_pay);

        PaySelectActivity p = next(s, PaySelectActivity.class);
        JsonObject o = order(ORDER);
        assertEquals(1, o.get("deliverType").getAsInt());
        assertEquals(1, o.get("settlingMethod").getAsInt());
        // The typed "5" is stored as 500 fen.
        assertEquals(500, o.get("onVisitFee").getAsLong());
        assertEquals("¥20", text(p, R.id.tv_real_fee));
    }

    @Test
    public void settlementAsksForADeliveryModeAndAfterWashingForASettlementMode() {
        // Turning off the shop's at-shop default leaves no delivery mode preselected, so going on
        // is refused.
        server.store.shop.getAsJsonObject("handover").getAsJsonObject("atShop").addProperty("default", false);
        SettleAccountActivity s = openSettleAccount(ZHANG);
        click(s, R.id.tv_next_pay);
        assertEquals("请选择交付方式", ShadowToast.getTextOfLatestToast());

        // 结清 of an order with no settlement mode: the screen has no tabs to choose one.
        washedOrder(0);
        // washedOrder(0) reuses the ORDER just created, so the detail screen opens that same order
        // with no settlement mode.
        s = next(orderDetail(), SettleAccountActivity.class);
        assertEquals(View.GONE, s.findViewById(R.id.tabLayout).getVisibility());
        click(s, R.id.tv_next_pay);
        assertEquals("请选择结算方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAfterWashingReachesBillingOkWhichPrintsAndKeepsTheNote() {
        BindAfterWashingActivity bind = afterWashing();
        click(bind, R.id.btn_open_submit);
        BillingOkActivity ok = next(bind, BillingOkActivity.class);
        assertEquals("开单成功", text(ok, R.id.tv_toolbar_title));
        assertEquals("洗后结算", text(ok, R.id.billingok_style));
        assertEquals("待结算", text(ok, R.id.billingok_money));
        // Opening the order with after-washing settlement sets its status to 3.
        assertEquals(3, order(ORDER).get("status").getAsInt());
        assertEquals("开单成功", spoken());

        click(ok, R.id.billingok_boss_print);
        click(ok, R.id.billingok_user_print);
        click(ok, R.id.billingok_boss_print); // within 6 s: ignored
        // Two print tasks are recorded: type 1 from the boss button, then type 2 from the user
        // button.
        assertEquals(2, server.store.printerTasks.size());
        assertEquals(1, server.store.printerTasks.get(0).get("type").getAsInt());
        assertEquals(2, server.store.printerTasks.get(1).get("type").getAsInt());

        type(ok, R.id.edit_billingnote, "下周三取");
        click(ok, R.id.billingok_close);
        // The note is written to the order only when the screen is closed.
        assertEquals("下周三取", order(ORDER).get("billingNote").getAsString());
        assertTrue(ok.isFinishing());
    }

    @Test
    public void aCustomerWhoBindsWeChatAfterWashingGoesOnToBillingOk() {
        BindAfterWashingActivity bind = afterWashing();
        assertNotNull(((ImageView) bind.findViewById(R.id.img_code)).getDrawable());
        // A bindWX push with type 1 counts as a successful bind and moves the screen on to
        // BillingOk.
        push("bindWX", "{\"type\":1}");
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        next(bind, BillingOkActivity.class);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void cashPaymentWithACouponMarksTheOrderPaid() {
        JsonObject coupon = server.store.couponTypes.get(1).deepCopy(); // 8.5折券, as 发券 gave it
        coupon.add("_id", JsonParser.parseString("{\"$oid\":\"5a0000000000000000001701\"}"));
        coupon.add("userId", JsonParser.parseString("{\"$oid\":\"" + ZHANG + "\"}"));
        coupon.addProperty("status", 0);
        server.store.coupons.add(coupon);
        PaySelectActivity p = paySelect(ZHANG);
        ((ListView) p.findViewById(R.id.lv_coupons)).performItemClick(null, 0, 0);
        settle();
        // The 8.5折 coupon on the ¥15 order gives 15 × 0.85 = ¥12.75, stored as realFee 1275.
        assertEquals("¥12.75", text(p, R.id.tv_real_fee));
        click(p, R.id.btn_cash_pay);
        TabPayActivity t = next(p, TabPayActivity.class);
        View cash = page(t, 0);
        assertEquals("¥12.75", text(cash, R.id.tv_price));
        // Choosing this option on the cash page is what yields subCashType 2 in the stored order.
        cash.findViewById(R.id.ll_pay_weixin).performClick();
        cash.findViewById(R.id.tv_submit_pwd).performClick();
        settle();
        assertEquals("订单支付成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        JsonObject o = order(ORDER);
        assertEquals(1, o.get("payFlag").getAsInt());
        assertEquals(4, o.get("payType").getAsInt());
        assertEquals(2, o.get("subCashType").getAsInt());
        assertEquals(1275, o.get("realFee").getAsLong());
        assertEquals(1, coupon.get("status").getAsInt());

        // Passing TabPayActivity's result back lets PaySelectActivity open BillingOk and finish.
        returnResult(t, p);
        next(p, BillingOkActivity.class);
        assertTrue(p.isFinishing());
    }

    @Test
    public void qrPaymentStaysUnpaidUntilThePushSaysItIsPaid() {
        TabPayActivity t = cashScreen(ZHANG);
        click(t, R.id.ll_zfb);
        View qr = page(t, 1);
        assertNotNull(((ImageView) qr.findViewById(R.id.img_code)).getDrawable());
        // The QR page sets the window to full brightness (1.0).
        assertEquals(1f, t.getWindow().getAttributes().screenBrightness, 0.001);
        qr.findViewById(R.id.tv_validation).performClick();
        settle();
        // Checking before the store's payFlag changes reports the order unpaid and keeps the
        // screen open.
        assertEquals("尚未支付！", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());

        order(ORDER).addProperty("payFlag", 1); // the provider's notice reached the backend
        push("qrPay", "{\"orderId\":{\"$oid\":\"" + ORDER + "\"}}");
        assertEquals("订单支付成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        // The qrPay push makes the screen finish with RESULT_OK once the order is paid.
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
    }

    @Test
    public void onAccountPaymentBooksTheOrderAsTheMembersDebt() {
        TabPayActivity t = cashScreen(ZHANG);
        click(t, R.id.ll_tab_gz);
        page(t, 2).findViewById(R.id.tv_submit_pwd).performClick();
        settle();
        assertEquals("订单支付成功", ShadowToast.getTextOfLatestToast());
        JsonObject o = order(ORDER);
        // payFlag 4 marks the order as on account, and its ¥15 (1500 fen) becomes the member's
        // debt.
        assertEquals(4, o.get("payFlag").getAsInt());
        assertEquals(1500, o.get("onAccountFee").getAsLong());
        assertEquals(1500, debt(ZHANG));
    }

    @Test
    public void aRefusedOnAccountPaymentLeavesTheTabsShowingTheAmount() {
        member(ZHANG).addProperty("creditLine", 1000); // below the order's ¥15
        TabPayActivity t = cashScreen(ZHANG);
        click(t, R.id.ll_tab_gz);
        page(t, 2).findViewById(R.id.tv_submit_pwd).performClick();
        settle();
        // With the credit line at 1000 and the order at 1500, the backend refuses, and payFlag
        // stays 0.
        assertEquals("超出会员信用额度", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(0, order(ORDER).get("payFlag").getAsInt());

        click(t, R.id.ll_zfb);
        // After the refusal, both the QR page and the on-account page show the ¥15 on-account
        // amount, and page 2's price reads ¥0.
        assertEquals("挂账金额：15元", text(page(t, 1), R.id.tv_cashhint));
        click(t, R.id.ll_tab_gz);
        assertEquals("挂账金额：15元", text(page(t, 2), R.id.tv_cashhint));
        assertEquals("¥0", text(page(t, 2), R.id.tv_price));
    }

    @Test
    public void cardPaymentLowersTheBalanceByTheOrdersPrice() {
        CardPayTabActivity c = cardPay();
        // The card's 9折 on 1500 fen gives 1350, shown as 13.50. The card balance later drops from
        // 50000 by that amount.
        assertEquals("13.50", text(page(c, 0), R.id.tv_prcie));
        page(c, 0).findViewById(R.id.btn_autopay_submit).performClick();
        settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertEquals(50000 - 1350, card().get("balance").getAsLong());
        assertEquals(1, order(ORDER).get("payType").getAsInt());
        next(c, BillingOkActivity.class);
    }

    @Test
    public void passwordPaymentWorksAndAWrongPasswordIsRefused() {
        CardPayTabActivity c = cardPay();
        View pwd = page(c, 1);
        // The first attempt uses a wrong password. Dismissing the error cancels the payment and
        // leaves the balance at 50000.
        pwd.findViewById(R.id.btn_pwd_submit).performClick();
        typePassword("654321");
        assertEquals("会员卡密码错误", message(ShadowAlertDialog.getLatestAlertDialog()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals(50000, card().get("balance").getAsLong());

        pwd.findViewById(R.id.btn_pwd_submit).performClick();
        typePassword("123456");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertEquals(50000 - 1350, card().get("balance").getAsLong());
        next(c, BillingOkActivity.class);
    }

    @Test
    public void thePasswordHelpLinkShowsTheShopsQrCode() {
        CardPayTabActivity c = cardPay();
        page(c, 1).findViewById(R.id.btn_pwd_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forgetPwd).performClick();
        TutorialActivity tutorial = next(c, TutorialActivity.class);
        assertEquals("会员卡支付密码问题", text(tutorial, R.id.tv_toolbar_title));
        assertNotNull(((ImageView) tutorial.findViewById(R.id.img_rq)).getDrawable());
    }

    @Test
    public void settlingAWashedOrderFromItsDetailPaysIt() {
        // settlingMethod 2 makes the order's detail screen offer 结清. orderDetail() taps it, which
        // opens SettleAccountActivity.
        washedOrder(2);
        OrderDeterMineActivity detail = orderDetail();
        SettleAccountActivity s = next(detail, SettleAccountActivity.class);
        click(s, R.id.tv_next_pay);
        PaySelectActivity p = next(s, PaySelectActivity.class);
        click(p, R.id.btn_cash_pay);
        TabPayActivity t = next(p, TabPayActivity.class);
        page(t, 0).findViewById(R.id.tv_submit_pwd).performClick();
        settle();
        bubbleHides();
        returnResult(t, p);
        assertEquals(1, order(ORDER).get("payFlag").getAsInt());
        // After 结清 both screens close, and BillingOk is not started.
        assertTrue(p.isFinishing() && s.isFinishing());
        assertFalse(String.valueOf(shadowOf(p).getNextStartedActivity()).contains("BillingOk")); // none after 结清
    }

    @Test
    public void writingOffTheMembersDebtBringsItToZero() {
        // A 5000 fen debt shows as "- ¥50" on settlement and as "-50.00" on the arrears screen.
        addDebt(ZHANG, 5000);
        SettleAccountActivity s = openSettleAccount(ZHANG);
        assertEquals("- ¥50", text(s, R.id.settle_account_tv_money));
        click(s, R.id.settle_account_tv_cancel);
        ArrearsActivity a = next(s, ArrearsActivity.class);
        assertEquals("-50.00", text(a, R.id.tv_arrears));
        click(a, R.id.btn_xiaozhang_submit);
        TabPayActivity t = next(a, TabPayActivity.class);
        // While writing off a debt, the on-account tab is hidden.
        assertEquals(View.GONE, t.findViewById(R.id.ll_tab_gz).getVisibility());
        page(t, 0).findViewById(R.id.tv_submit_pwd).performClick();
        settle();
        assertEquals("销账支付成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        returnResult(t, a);
        assertEquals("0", text(a, R.id.tv_arrears));
        assertEquals(0, debt(ZHANG));

        a.finish();
        // Finishing the arrears screen and passing its result back refreshes settlement, which
        // then hides its debt row.
        returnResult(a, s);
        assertEquals(View.GONE, s.findViewById(R.id.settle_account_rl).getVisibility());
    }

    @Test
    public void writingOffAnOnAccountOrderSettlesIt() {
        // The order is turned into an on-account one (status 11, payFlag 4, onAccountFee 1500)
        // with a matching 1500 debt. This gives the detail menu a 销账 entry.
        JsonObject o = washedOrder(1);
        o.addProperty("status", 11);
        o.addProperty("payFlag", 4);
        o.addProperty("onAccountFee", 1500);
        addDebt(ZHANG, 1500);
        OrderDeterMineActivity detail = orderDetail();
        orderMenu(detail, "销账");
        TabPayActivity t = next(detail, TabPayActivity.class);
        page(t, 0).findViewById(R.id.tv_submit_pwd).performClick();
        settle();
        assertEquals("订单销账支付成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertEquals(1, o.get("payFlag").getAsInt());
        assertEquals(0, debt(ZHANG));
    }

    // ---- rules ----

    @Test
    public void aShortBalanceShowsTheMessageAndOffersCardPlusCash() {
        CardPayTabActivity c = cardPay();
        // The balance is dropped to 1000 after cardPay() has already checked the split, so the
        // shortfall appears only when paying.
        card().addProperty("balance", 1000); // spent elsewhere since the card was chosen
        card().addProperty("rechargeBalance", 1000);
        page(c, 0).findViewById(R.id.btn_autopay_submit).performClick();
        settle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("会员卡余额不足，可选择组合现金支付，或充值后再支付。", ((TextView) error.findViewById(R.id.tv_hint)).getText().toString());
        error.findViewById(R.id.btn_1).performClick();
        Dialog combination = ShadowDialog.getLatestDialog();
        // The card covers ¥10 of the ¥13.5, leaving ¥3.5 to collect in cash.
        assertEquals("会员卡余额￥10另外需补￥3.5元，请收取现金。", ((TextView) combination.findViewById(R.id.textView2)).getText().toString());
        combination.findViewById(R.id.btn_dete_submit).performClick();
        settle();

        // nextLaidOut is used so that the cash screen's backend answers arrive after its first
        // layout.
        TabPayActivity t = nextLaidOut(c, TabPayActivity.class);
        View cash = page(t, 0);
        assertEquals("¥3.5", text(cash, R.id.tv_price));
        cash.findViewById(R.id.tv_submit_pwd).performClick();
        settle();
        bubbleHides();
        assertEquals(0, card().get("balance").getAsLong());
        // payType 7 is stored for the card-plus-cash combination, and the card balance ends at 0.
        assertEquals(7, order(ORDER).get("payType").getAsInt());
        returnResult(t, c);
        next(c, BillingOkActivity.class);
    }

    @Test
    public void anotherShopsMemberCanNeitherGoOnAccountNorWriteOffDebt() {
        // Giving this member a different merchantId makes it another shop's member. Write-off, the
        // credit option and the on-account tab are then all unavailable.
        member(LI).add("merchantId", JsonParser.parseString("{\"$oid\":\"5a00000000000000000000ff\"}"));
        addDebt(LI, 2000);
        SettleAccountActivity s = openSettleAccount(LI);
        click(s, R.id.settle_account_tv_cancel);
        ArrearsActivity a = next(s, ArrearsActivity.class);
        assertFalse(a.findViewById(R.id.btn_xiaozhang_submit).isEnabled());

        click(s, R.id.tv_next_pay);
        PaySelectActivity p = next(s, PaySelectActivity.class);
        assertEquals(View.GONE, p.findViewById(R.id.ll_credit).getVisibility());
        click(p, R.id.btn_cash_pay);
        TabPayActivity t = next(p, TabPayActivity.class);
        assertEquals(View.GONE, t.findViewById(R.id.ll_tab_gz).getVisibility());
    }

    @Test
    public void leavingThePaymentAsksAndClosesTheSettlement() {
        SettleAccountActivity s = openSettleAccount(ZHANG);
        click(s, R.id.tv_next_pay);
        PaySelectActivity p = next(s, PaySelectActivity.class);
        click(p, R.id.btn_cash_pay);
        TabPayActivity t = next(p, TabPayActivity.class);
        t.finish(); // back
        settle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要放弃当前订单？", shadowOf(ask).getTitle().toString());
        // The negative button is the one that abandons the order. The screen then finishes with
        // result code 31, which makes PaySelectActivity and SettleAccountActivity close in turn.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(31, shadowOf(t).getResultCode());
        returnResult(t, p);
        returnResult(p, s);
        assertTrue(s.isFinishing());
        // Abandoning the order leaves it unpaid.
        assertEquals(0, order(ORDER).get("payFlag").getAsInt());
    }

    // ---- helpers ----

    /** A taken-in order (as 门店开单 leaves it): one shirt washed for ¥15, status 0, for this member. */
    String takenIn(String userId) {
        // One shirt with a single 水洗 item priced at 1500 fen. The order is unpaid, with
        // deliverType and settlingMethod both 0.
        JsonObject o = JsonParser.parseString("{\"_id\":{\"$oid\":\"" + ORDER + "\"},\"orderNo\":2501010001,"
                + "\"merchantId\":{\"$oid\":\"5a0000000000000000000001\"},\"originalMid\":{\"$oid\":\"5a0000000000000000000001\"},"
                + "\"userId\":{\"$oid\":\"" + userId + "\"},\"status\":0,\"statusLog\":[0],\"payFlag\":0,\"deliverType\":0,"
                + "\"settlingMethod\":0,\"billingMode\":1,\"isUrgent\":false,\"urgentFee\":0,\"onVisitFee\":0,\"onVisitFeeBak\":0,"
                + "\"createTime\":{\"$date\":" + System.currentTimeMillis() + "},"
                + "\"clothes\":[{\"id\":{\"$oid\":\"5a0000000000000000001801\"},\"cid\":{\"$oid\":\"5a0000000000000000000301\"},"
                + "\"name\":\"衬衫\",\"status\":2,\"dryClean\":[{\"dcpId\":{\"$oid\":\"5a0000000000000000000311\"},"
                + "\"id\":{\"$oid\":\"5a0000000000000000000311\"},\"dcName\":\"水洗\",\"name\":\"水洗\",\"price\":1500,\"type\":1}],"
                + "\"orgDryClean\":[],\"washEffect\":[],\"flaw\":[],\"flawImg\":[],\"frontImg\":[],\"markImg\":[],"
                + "\"isUrgent\":false,\"urgentFee\":0,\"backFee\":0,\"hasBackFee\":false}]}").getAsJsonObject();
        // The order is inserted at the front of the list. Since order() returns the first match, a
        // newer order with the same ORDER id shadows an older one.
        server.store.orders.add(0, o);
        // The id is always ORDER, whatever member the order is for.
        return ORDER;
    }

    /** 张三's order washed and signed for (status 16, unpaid), with this settlement mode. */
    JsonObject washedOrder(int settlingMethod) {
        // An existing ORDER is reused; otherwise a fresh taken-in order is created for ZHANG.
        JsonObject o = order(ORDER) != null ? order(ORDER) : order(takenIn(ZHANG));
        o.addProperty("status", 16);
        o.addProperty("deliverType", 2);
        o.addProperty("settlingMethod", settlingMethod);
        o.addProperty("price", 1500);
        o.addProperty("realFee", 1500);
        // The shirt's status is also moved on to 13, alongside the order's status 16.
        o.getAsJsonArray("clothes").get(0).getAsJsonObject().addProperty("status", 13);
        return o;
    }

    /** From the home screen: the order list's first row (the newest order), then 结清 when it shows. */
    OrderDeterMineActivity orderDetail() {
        // The order list is reached through the home screen's "全部订单" tile.
        AllOrderListActivity all = openTile(home(), "全部订单", AllOrderListActivity.class);
        // Page 0's lv_order wraps the actual row ListView as its first child.
        ListView rows = (ListView) ((ViewGroup) page(all, 0).findViewById(R.id.lv_order)).getChildAt(0);
        rows.performItemClick(null, 0, 0);
        OrderDeterMineActivity detail = next(all, OrderDeterMineActivity.class);
        View pay = detail.findViewById(R.id.tv_tab_truepaybalance_1);
        // isShown() is checked as well, because the button counts as shown only when every
        // ancestor is visible too. This makes sure 结清 is tapped only when it can really be seen.
        if (pay.getVisibility() == View.VISIBLE && pay.isShown()) {
            pay.performClick();
            settle();
        }
        return detail;
    }

    /** Logs in, and the member's taken-in order goes from 验衣划价 to 结算. */
    SettleAccountActivity openSettleAccount(String userId) {
        // Logging in first makes the scan screen start in a logged-in app.
        home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveScanActivity.class);
        intent.putExtra("orderId", takenIn(userId));
        intent.putExtra("userId", userId);
        intent.putExtra("merchantId", "5a0000000000000000000001");
        // The scan screen is started directly with the order, member and shop ids, instead of
        // being reached through the app's scan flow.
        ReceiveScanActivity scan = start(ReceiveScanActivity.class, intent);
        // tv_standard moves on from 验衣划价 to the settlement screen.
        click(scan, R.id.tv_standard);
        return next(scan, SettleAccountActivity.class);
    }

    MainActivity home() {
        // The first call logs in; later calls return the same home screen.
        if (main == null) {
            main = loginToHome();
        }
        return main;
    }

    /** Like next(), with the backend answering only after the new screen's first layout, as on a device. */
    <T extends Activity> T nextLaidOut(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // This fails fast if the screen started was not the one expected.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity;
        // Setup runs while server.store's lock is held. settle() comes only after the lock is
        // released, because a backend that waits on the same lock could not answer while it is
        // held.
        synchronized (server.store) {
            activity = Robolectric.buildActivity(cls, intent).setup().get();
        }
        settle();
        return activity;
    }

    /** The last text the voice service was asked to speak. */
    String spoken() {
        String voice = null;
        Intent service;
        // This drains every started-service intent, keeping the last voice extra. Calling it
        // consumes the queue, so a later call sees only newer requests, and it returns null if
        // none of them had a voice extra.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.hasExtra("voice")) voice = service.getStringExtra("voice");
        }
        return voice;
    }

    PaySelectActivity paySelect(String userId) {
        SettleAccountActivity s = openSettleAccount(userId);
        click(s, R.id.tv_next_pay);
        return next(s, PaySelectActivity.class);
    }

    TabPayActivity cashScreen(String userId) {
        PaySelectActivity p = paySelect(userId);
        click(p, R.id.btn_cash_pay);
        return next(p, TabPayActivity.class);
    }

    /** 张三's card chosen for the order (¥13.50 after its 9折), then 会员卡支付. */
    CardPayTabActivity cardPay() {
        PaySelectActivity p = paySelect(ZHANG);
        ((ListView) p.findViewById(R.id.lv_cards)).performItemClick(null, 0, 0);
        settle();
        assertEquals("会员卡支付¥13.5，现金支付¥0", text(p, R.id.tv_pay_detail));
        click(p, R.id.btn_card_pay);
        return next(p, CardPayTabActivity.class);
    }

    BindAfterWashingActivity afterWashing() {
        SettleAccountActivity s = openSettleAccount(ZHANG);
        ((android.support.design.widget.TabLayout) s.findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle();
        assertEquals("结算方式: 洗后结算", text(s, R.id.settle_account_tv_settlement));
        click(s, R.id.tv_next_pay);
        // settlingMethod 2 is already stored when the bind screen opens.
        assertEquals(2, order(ORDER).get("settlingMethod").getAsInt());
        return next(s, BindAfterWashingActivity.class);
    }

    /** The view of page i of the screen's ViewPager vp_page. */
    static View page(FragmentActivity activity, int i) {
        ViewPager pager = activity.findViewById(R.id.vp_page);
        // getItem(i) gives the fragment for page i. Fragment.getView() is null until that
        // fragment's view has been created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** Types the digits on the open password dialog's keyboard. */
    void typePassword(String digits) {
        PasswordView view = ShadowDialog.getLatestDialog().findViewById(R.id.pwd_view);
        GridView keys = view.getVirtualKeyboardView().getGridView();
        for (char d : digits.toCharArray()) {
            // Each digit is clicked at the position where the keyboard's value list holds it, so
            // the helper does not depend on the order of the keys.
            int position = view.getVirtualKeyboardView().getValueList().indexOf(String.valueOf(d));
            keys.performItemClick(null, position, position);
        }
        // The password is submitted asynchronously after the last digit, hence one settle() at the
        // end.
        settle();
    }

    JsonObject order(String id) {
        // This is a linear search by $oid that returns the first match, or null if the id is
        // absent.
        for (JsonObject o : server.store.orders) if (id.equals(o.getAsJsonObject("_id").get("$oid").getAsString())) return o;
        return null;
    }

    JsonObject card() {
        // Tests that use this treat the store's first card as ZHANG's card.
        return server.store.cards.get(0);
    }

    JsonObject member(String id) {
        for (JsonObject m : server.store.members) if (id.equals(m.getAsJsonObject("_id").get("$oid").getAsString())) return m;
        // An unknown member id fails the test at once instead of returning null.
        throw new AssertionError("no member " + id);
    }

    /** An old debt (type 3) of the member, as an earlier payment left it. */
    void addDebt(String userId, long fee) {
        // Every call adds a debt record with the same id. Type 3 adds its debtFee to debt().
        server.store.debts.add(JsonParser.parseString("{\"_id\":{\"$oid\":\"5a00000000000000000019ff\"},\"userId\":{\"$oid\":\""
                + userId + "\"},\"type\":3,\"debtFee\":" + fee + ",\"createTime\":{\"$date\":1704067200000}}").getAsJsonObject());
    }

    /** What the member owes by the stored debts and write-offs. */
    long debt(String userId) {
        long sum = 0;
        for (JsonObject d : server.store.debts) {
            if (!userId.equals(d.getAsJsonObject("userId").get("$oid").getAsString())) continue;
            // Type 2 records are write-offs that subtract writeOffFee; every other type adds
            // debtFee. For example, a 1500 debt followed by a type-2 record with writeOffFee 1500
            // sums to 0.
            sum += d.get("type").getAsInt() == 2 ? -d.get("writeOffFee").getAsLong() : d.get("debtFee").getAsLong();
        }
        return sum;
    }
}
