/*
 * Checks the guards the take-in flow enforces. They cover an empty basket that will not open, a
 * custom garment that must have a name, and settlement that is blocked until every garment has a
 * price and urgency has a fee and at least one checked garment. They also cover a member without a
 * phone, who must bind one by SMS code before an order, and deleting the last garment, which
 * removes its urgent checkbox. Each test starts from a fresh login and uses the shared take-in
 * helpers.
 */
package com.gallerel.xiyijiang.intake;

import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.common.HeaderPortraitActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ComplementMemberActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveClothesActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveScanActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.SelectCustomerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The checks the take-in jobs rest on. */
public class IntakeRulesTest extends IntakeTestBase {

    @Test
    public void emptyBasketStaysClosedAndACustomGarmentNeedsAName() {
        ReceiveClothesActivity rc = openTile(loginToHome(), "门店开单", ReceiveClothesActivity.class);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(rc.findViewById(R.id.car_container));
        click(rc, R.id.ll_basket_price);
        // With nothing in it, a tap on the basket price leaves the bottom sheet collapsed.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        tapService(rc, "自定义");
        View dialog = dialogWith("自定义衣物名称");
        dialog.findViewById(R.id.tv_credline).performClick();
        // Confirming the custom-garment dialog with an empty name only shows a toast and adds
        // nothing.
        assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.edit_name)).setText("羊绒围巾");
        dialog.findViewById(R.id.tv_credline).performClick();
        bubbleHides();
        assertEquals("1", text(rc, R.id.tv_goods_count));
        click(rc, R.id.ll_basket_price);
        // After one custom garment is in, the same tap expands the sheet, and its first entry
        // carries the entered name.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        RecyclerView basket = rc.findViewById(R.id.car_recyclerview);
        assertEquals("羊绒围巾", text(basket.getChildAt(0), R.id.car_name));
    }

    @Test
    public void settlementWaitsForEveryPriceAndACompleteUrgency() {
        ReceiveScanActivity scan = takeIn("衬衫", "被罩");
        pickService(row(scan, 0), "水洗");
        click(scan, R.id.tv_standard);
        // Only the first of two garments is priced, so the settle button refuses.
        assertEquals("请完成每件衣物的划价", ShadowToast.getTextOfLatestToast());

        pickService(row(scan, 1), "水洗");
        click(scan, R.id.iv_urgent);
        click(scan, R.id.tv_standard);
        // Urgency is on but no fee has been entered, which blocks settlement with a separate
        // message.
        assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());

        click(scan, R.id.tv_urgent);
        View keyboard = dialogWith("费用：");
        keyboard.findViewById(R.id.btn_5).performClick();
        keyboard.findViewById(R.id.btn_submit).performClick();
        settle();
        View boxes = scan.findViewById(R.id.flow_contain);
        ((CheckBox) findText(boxes, "衬衫")).setChecked(false);
        settle();
        assertEquals(false, server.store.orders.get(0).getAsJsonArray("clothes").get(0).getAsJsonObject().get("isUrgent").getAsBoolean());
        ((CheckBox) findText(boxes, "被罩")).setChecked(false);
        settle();
        // Once both boxes are unchecked, the order-level isUrgent is also false.
        assertEquals(false, server.store.orders.get(0).get("isUrgent").getAsBoolean());
        click(scan, R.id.tv_standard);
        assertEquals("至少勾选一件加急的衣物", ShadowToast.getTextOfLatestToast());
        // The refused settlement starts no activity.
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void aMemberWithoutAPhoneBindsOneBeforeTheOrder() {
        // The new member is a deep copy of the third seeded member, so the seed stays unchanged.
        // One id object serves as both _id and userId, and the phone is removed.
        JsonObject member = server.store.members.get(2).deepCopy();
        member.remove("phone");
        JsonObject id = new JsonObject();
        id.addProperty("$oid", "5a0000000000000000000109");
        member.add("_id", id);
        member.add("userId", id);
        member.addProperty("name", "孙七");
        server.store.members.add(member);
        ReceiveClothesActivity rc = openTile(loginToHome(), "门店开单", ReceiveClothesActivity.class);
        click(rc, R.id.ll_user);
        SelectCustomerActivity select = next(rc, SelectCustomerActivity.class);
        type(select, R.id.sc_edit_search, "孙七");
        settle();
        ListView list = select.findViewById(R.id.sc_lv);
        list.getChildAt(0).findViewById(R.id.item_sc_header).performClick();
        // Tapping the avatar opens the portrait screen with the image path the copy inherited from
        // the seeded member.
        assertEquals("wx/avatar103.png", next(select, HeaderPortraitActivity.class).getIntent().getStringExtra("imgUrl"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();

        // Picking a member with no phone leads to the completion screen instead of straight back
        // to the basket.
        ComplementMemberActivity complement = next(select, ComplementMemberActivity.class);
        click(complement, R.id.tv_bind_phone);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.edit_phone)).setText("13955556666");
        dialog.findViewById(R.id.tv_sendCode).performClick();
        settle();
        ((TextView) dialog.findViewById(R.id.edit_code)).setText(server.store.smsCodes.get("13955556666"));
        dialog.findViewById(R.id.tv_credline).performClick();
        settle();
        returnResult(complement, select);
        returnResult(select, rc);

        // The phone is written into the same JsonObject that was added to the store, so the check
        // can read the local reference.
        assertEquals("13955556666", member.get("phone").getAsString());
        assertEquals("孙七", text(rc, R.id.tv_uname));
        assertEquals("13955556666", text(rc, R.id.tv_uphone));
    }

    @Test
    public void deletingEveryGarmentLeavesNoUrgentBoxes() {
        ReceiveScanActivity scan = takeIn("衬衫");
        click(scan, R.id.iv_urgent);
        click(scan, R.id.tv_urgent);
        View keyboard = dialogWith("费用：");
        keyboard.findViewById(R.id.btn_5).performClick();
        keyboard.findViewById(R.id.btn_submit).performClick();
        settle();
        // One urgent garment with a fee yields exactly one checkbox.
        assertEquals(1, ((ViewGroup) scan.findViewById(R.id.flow_contain)).getChildCount());

        row(scan, 0).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, server.store.orders.get(0).getAsJsonArray("clothes").size());
        // Deleting removes the garment both from the stored order and from the urgent checkboxes.
        assertEquals(0, ((ViewGroup) scan.findViewById(R.id.flow_contain)).getChildCount());
    }
}
