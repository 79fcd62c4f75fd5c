/*
 * Tests the 衣物交付 flow on one paid order's detail screen: signing garments one by one and then the
 * whole order with a drawn signature, blocking signing until payment, completing an address before
 * marking home delivery, and keeping the home-delivery tab count across a rebuild. Each test edits
 * the stored order object first, reaches the detail through openDelivery, and checks that same
 * object afterwards.
 */
package com.gallerel.xiyijiang.delivery;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.ui.activity.other.EditAddressActivity;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.ui.activity.other.SignaturesActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.SettleAccountActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab6.GetGoodsByStoreListActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab6.fragement.GetClothesFragment;
import com.gallerel.xiyijiang.ui.activity.page2.tab6.fragement.SendClothesFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 33 and 34: the 衣物交付 tile; signing for garments and orders, and preparing a home delivery. */
public class DeliveryTest extends DeliveryTestSupport {

    /** Opens the order at row 0 of the delivery tab (0 全部, 1 上门送件). */
    private OrderDeterMineActivity openDelivery(int tab) {
        MainActivity main = loginToHome();
        GetGoodsByStoreListActivity goods = openTile(main, "衣物交付", GetGoodsByStoreListActivity.class);
        View list = fragmentView(goods, GetClothesFragment.class);
        // Tab 1 is selected in code, and settle() lets its fragment load before its view is looked
        // up; any other tab value stays on the GetClothesFragment list.
        if (tab == 1) {
            ((TabLayout) goods.findViewById(R.id.tabLayout)).getTabAt(1).select();
            settle();
            list = fragmentView(goods, SendClothesFragment.class);
            // The tab label carries the count of home-delivery orders, so this expects exactly
            // one, which holds only when the caller has set deliverType on the order beforehand.
            assertEquals("上门送件(1)", ((TabLayout) goods.findViewById(R.id.tabLayout)).getTabAt(1).getText().toString());
        }
        clickRow(list, 0);
        return next(goods, OrderDeterMineActivity.class);
    }

    @Test
    public void paidOrderIsSignedGarmentByGarmentThenWholeWithSignature() {
        JsonObject order = order(PAID_ORDER);
        // The second garment is a deep copy of the first, so changing the copy's id, status and
        // hanger code leaves the original untouched, and the new id keeps the two rows distinct.
        JsonObject second = order.getAsJsonArray("clothes").get(0).getAsJsonObject().deepCopy();
        second.getAsJsonObject("id").addProperty("$oid", "5a0000000000000000001102");
        second.addProperty("status", 10);
        second.addProperty("hangerCode", "002");
        order.getAsJsonArray("clothes").add(second);
        order.addProperty("status", 10);

        OrderDeterMineActivity detail = openDelivery(0);
        signButton(detail, 0).performClick();
        // The single-garment sign asks for confirmation in a dialog; only garment 0 is expected at
        // status 13 afterwards, while the copied garment waits for the whole-order signature.
        clickInDialog(R.id.btn_ok);
        bubble("签收成功");
        assertEquals(13, clothes(order).get(0).getAsJsonObject().get("status").getAsInt());

        click(detail, R.id.btn_sgin_1);
        clickInDialog(R.id.tv_sign_edit);
        Intent signIntent = nextIntent(SignaturesActivity.class);
        SignaturesActivity sign = start(SignaturesActivity.class, signIntent);
        View pad = sign.findViewById(R.id.signatures);
        // Submit starts disabled, and the three touch events that follow, all sharing one
        // timestamp, draw a stroke from (5,5) to (60,30) that the test expects to enable it.
        assertFalse(sign.findViewById(R.id.tv_submit).isEnabled());
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 30, 0));
        click(sign, R.id.tv_submit);
        assertTrue(sign.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());

        // The signature screen's result is handed back to the detail screen by hand, with the same
        // request intent, because the two activities are driven separately here.
        shadowOf(detail).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        settle();
        bubble("全部签收成功");
        assertEquals(16, order.get("status").getAsInt());
        // After the whole-order signature, the order and every garment, including the copy, are
        // expected to be updated, with one autograph entry stored.
        assertEquals(1, order.getAsJsonArray("autograph").size());
        for (JsonElement c : clothes(order)) {
            assertEquals(13, c.getAsJsonObject().get("status").getAsInt());
        }
    }

    @Test
    public void unpaidOrderAsksForPaymentFirst() {
        JsonObject order = order(PAID_ORDER);
        // Setting payFlag to 0 on the otherwise paid order is what disables both sign buttons.
        order.addProperty("payFlag", 0);
        OrderDeterMineActivity detail = openDelivery(0);
        assertFalse(signButton(detail, 0).isEnabled());
        assertFalse(detail.findViewById(R.id.tv_tab_sign_1).isEnabled());
        click(detail, R.id.tv_tab_truepaybalance_1);
        assertTrue(nextIntent(SettleAccountActivity.class).getBooleanExtra("flag", false));
        assertEquals(11, clothes(order).get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void addressIsAddedAndDeliveryMarked() {
        JsonObject order = order(PAID_ORDER);
        order.addProperty("deliverType", 1);
        OrderDeterMineActivity detail = openDelivery(1);
        orderMenu(detail, "完善地址");
        Intent edit = nextIntent(EditAddressActivity.class);
        EditAddressActivity address = start(EditAddressActivity.class, edit);
        assertEquals("北京市", text(address, R.id.tv_city));
        address.findViewById(R.id.tvPullDown).performClick();
        // The district picker is the latest popup, and its list item at position 1 is expected to
        // put 海淀区 into the pull-down.
        PopupWindow districts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) districts.getContentView().findViewById(R.id.menulist);
        lv.performItemClick(null, 1, 1);
        assertEquals("海淀区", text(address, R.id.tvPullDown));
        type(address, R.id.edit_address, "建国路8号");
        click(address, R.id.btn_sub_editaddress);
        bubble("添加地址成功");
        assertTrue(address.isFinishing());
        assertEquals("建国路8号", order.get("address").getAsString());
        assertEquals("海淀区", order.get("district").getAsString());

        // The address screen's result arrives with no data intent before the 确认可送件 entry is used.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, null);
        settle();
        orderMenu(detail, "确认可送件");
        bubble("标记送件成功");
        assertEquals(12, order.get("status").getAsInt());
        // The menu is reopened so that popNames() reads its current entries; after marking,
        // neither the delivery entry nor the address entry may still be offered.
        menu(detail);
        assertFalse(popNames().contains("确认可送件"));
        assertFalse(popNames().contains("完善地址"));
    }

    @Test
    public void deliveryCountIsShownAgainWhenTheScreenIsRebuilt() {
        order(PAID_ORDER).addProperty("deliverType", 1);
        Intent intent = openTile(loginToHome(), "衣物交付", GetGoodsByStoreListActivity.class).getIntent();
        // The tile's intent is reused to build a separate controller, so the screen can be
        // recreated under the test's control.
        ActivityController<GetGoodsByStoreListActivity> screen = Robolectric.buildActivity(GetGoodsByStoreListActivity.class, intent).setup();
        ((TabLayout) screen.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle();
        // The activity is rebuilt after tab 1 was chosen, and the count in the tab label must
        // reappear on the rebuilt screen too.
        screen.recreate();
        settle();
        assertEquals("上门送件(1)", ((TabLayout) screen.get().findViewById(R.id.tabLayout)).getTabAt(1).getText().toString());
    }

    /** The 签收 button of garment i (inside its button row; the flaw chips reuse the id). */
    private View signButton(OrderDeterMineActivity detail, int i) {
        return row(detail.getWindow().getDecorView(), i).findViewById(R.id.rl_other_btn).findViewById(R.id.btn_operation);
    }

    private static JsonArray clothes(JsonObject order) {
        return order.getAsJsonArray("clothes");
    }
}
