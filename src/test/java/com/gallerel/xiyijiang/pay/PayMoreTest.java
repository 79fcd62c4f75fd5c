/*
 * Robolectric UI tests of three payment flows: the WeChat scan tab of card payment, the
 * confirmation asked after many quick tab switches, and a back fee on a garment. The tests reuse
 * PayTest's screen-walking helpers, run against this test's fake backend. Each test reaches a
 * screen through those helpers, clicks views, and calls settle() so that asynchronous work
 * completes. Assertions check both the on-screen text and the JSON the backend store holds.
 */
package com.gallerel.xiyijiang.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.other.pay.BindAfterWashingActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.CardPayTabActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.SettleAccountActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.TabPayActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.BillingOkActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.gallerel.xiyijiang.pay.PayTest.ORDER;
import static com.gallerel.xiyijiang.pay.PayTest.ZHANG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13, 17 and 20: the WeChat scan tab of card payment, the tab-switch check, a back fee. */
public class PayMoreTest extends AppTestBase {

    /** PayTest's helpers, on this test's backend. */
    PayTest pay;

    /**
     * JUnit runs setup methods only on the test instance, so the PayTest created here has no
     * backend of its own. This step gives it one, and it must run before any helper on pay is
     * used.
     */
    @Before
    public void payHelpers() throws Exception {
        pay = new PayTest();
        // getDeclaredField finds only fields declared on that exact class, so the lookup goes
        // through AppTestBase rather than PayTest. The copied reference makes pay's helpers read
        // and change the same store that this test asserts on.
        java.lang.reflect.Field f = AppTestBase.class.getDeclaredField("server");
        f.setAccessible(true);
        f.set(pay, server);
    }

    @Test
    public void theWeChatScanTabShowsACodeAndOnlyThisOrdersPushPaysIt() {
        // cardPay() has already checked the ¥13.5 card split and opened CardPayTabActivity.
        CardPayTabActivity c = pay.cardPay();
        ((TabLayout) c.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Selecting the third tab takes effect asynchronously, so page 2's view can be read only
        // after settle().
        settle();
        View wx = PayTest.page(c, 2);
        assertNotNull(((ImageView) wx.findViewById(R.id.img_code)).getDrawable());
        assertEquals("张三", text(wx, R.id.tv_name));

        // A cardPay push naming a different order, with the same subType, must be ignored: the
        // screen stays open.
        push("cardPay", "{\"orderId\":{\"$oid\":\"5a00000000000000000019ff\"},\"subType\":7}");
        assertFalse(c.isFinishing());
        // Only the push carrying ORDER's id finishes the screen and hands that id on to
        // BillingOkActivity.
        push("cardPay", "{\"orderId\":{\"$oid\":\"" + ORDER + "\"},\"subType\":7}");
        assertEquals(ORDER, next(c, BillingOkActivity.class).getIntent().getStringExtra("orderId"));
        assertTrue(c.isFinishing());
    }

    @Test
    public void tooManyQuickTabSwitchesAskFirst() {
        TabPayActivity t = pay.cashScreen(ZHANG);
        ViewPager pager = t.findViewById(R.id.vp_page);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // With i running from 1 to 5, the odd clicks go to ll_zfb and the even clicks to ll_xj, so
        // the fifth click leaves the pager on page 1.
        for (int i = 1; i <= 5; i++) click(t, i % 2 == 1 ? R.id.ll_zfb : R.id.ll_xj);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog()); // 4 free, the 5th has no checked one before it
        // The sixth switch is the one that raises the confirmation.
        click(t, R.id.ll_xj);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否切换支付方式？", shadowOf(ask).getTitle().toString());
        // The pager does not move until the dialog is confirmed.
        assertEquals(1, pager.getCurrentItem());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aBackFeeMovesTheSettlementToAfterWashing() {
        SettleAccountActivity s = pay.openSettleAccount(ZHANG);
        assertEquals("结算方式: 现在结算", text(s, R.id.settle_account_tv_settlement));
        ListView detail = s.findViewById(R.id.lv_detail);
        // Row 1 of the detail list carries the garment's back-fee icon. Tapping it turns the back
        // fee on, which forces after-washing settlement and shows a toast.
        detail.getAdapter().getView(1, null, detail).findViewById(R.id.ll_detail_iv).performClick();
        settle();
        assertEquals("结算方式将自动调整为洗后结算", ShadowToast.getTextOfLatestToast());
        assertEquals("结算方式: 洗后结算", text(s, R.id.settle_account_tv_settlement));

        detail.getAdapter().getView(1, null, detail).findViewById(R.id.detail_ll).performClick();
        Dialog fee = ShadowDialog.getLatestDialog();
        ((TextView) fee.findViewById(R.id.edit_cprice)).setText("5");
        fee.findViewById(R.id.tv_credline).performClick();
        settle();
        JsonObject shirt = pay.order(ORDER).getAsJsonArray("clothes").get(0).getAsJsonObject();
        assertTrue(shirt.get("hasBackFee").getAsBoolean());
        assertEquals(500, shirt.get("backFee").getAsLong());
        click(s, R.id.tv_next_pay);
        next(s, BindAfterWashingActivity.class);
        // settlingMethod 2 is the after-washing mode that the back fee forced.
        assertEquals(2, pay.order(ORDER).get("settlingMethod").getAsInt());
    }
}
