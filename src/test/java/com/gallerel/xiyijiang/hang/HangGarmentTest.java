package com.gallerel.xiyijiang.hang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.nfc.tech.MifareClassic;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.ui.activity.other.DefacementActivity;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.ui.activity.other.ScanCodeActivity;
import com.gallerel.xiyijiang.ui.activity.other.ScanWashedMarkActivity;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.AllotSignActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab3.CodeSendListActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab5.FindClotheActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab5.AreaActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab5.ForSaleActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24, 25, 28, 29 and 30: a garment is labelled, hung, shelved and found again. */
public class HangGarmentTest extends HangTestBase {

    @Test
    public void aWashLabelIsPinnedFromTheLabelList() {
        // Status 3 and two null marks give two 衬衫 with no wash label. The id ends in 21, so
        // addOrder makes orderNo 24020200 followed by 21, which is 2402020021, the row clicked
        // below.
        JsonObject order = addOrder("5c0000000000000000000021", 3, null, null);
        // Replacing the second garment's dryClean with an empty array leaves it with no wash item,
        // and its 钉  码 button is expected to be disabled.
        garment(order, 1).add("dryClean", new com.google.gson.JsonArray());
        CodeSendListActivity list = openTile(loginToHome(), "衣物钉码", CodeSendListActivity.class);
        clickRow(list, R.id.lv_order, "订单编号：2402020021");
        OrderDeterMineActivity detail = next(list, OrderDeterMineActivity.class);
        assertFalse(findText(rowWith(detail, R.id.lv_order, "衬衫", 1), "钉  码").isEnabled());

        // Set before the tap, so the scan screen opened by 钉  码 decodes 200000001.
        CameraStandIn.frame = barcode("200000001");
        clickInRow(detail, R.id.lv_order, "钉  码", R.id.btn_operation);
        returnFrom(detail, ScanCodeActivity.class);
        // The label lands on the first garment's store object. Its row then reads 已订码 and its
        // button turns to 挂  牌.
        assertEquals("200000001", garment(order, 0).get("washingMark").getAsString());
        View row = rowWith(detail, R.id.lv_order, " 已订码");
        assertEquals("挂  牌", text(row, R.id.btn_operation));
    }

    @Test
    public void aGarmentIsFoundByItsWashLabelItsHangerAndAScan() {
        // Only 挂点 is configured, so it is also the default mode.
        useModes(2);
        // A second hang-point region beside 挂点区, so the region dialog lists more than one.
        server.store.regions.add(JsonParser.parseString("{\"_id\":{\"$oid\":\"5c0000000000000000000909\"},"
                + "\"name\":\"挂点二区\",\"forHangPoint\":true,\"pointCount\":100}").getAsJsonObject());
        // The garment to find is hung (status 10) on 挂点 hanger 42 in 挂点区, with label 200000005.
        JsonObject hung = addOrder("5c0000000000000000000031", 10, "200000005");
        garment(hung, 0).addProperty("hangerCode", "42");
        garment(hung, 0).addProperty("hangerType", 2);
        garment(hung, 0).addProperty("region", "挂点区");
        // This order's label 300000005 also ends in 0005, so typing 0005 matches two garments and
        // a dialog asks which label is meant.
        addOrder("5c0000000000000000000032", 4, "300000005");
        FindClotheActivity find = openTile(loginToHome(), "衣物查询", FindClotheActivity.class);

        type(find, R.id.edit_washing_code, "0005");
        settle();
        RadioGroup marks = ShadowDialog.getLatestDialog().findViewById(R.id.rg_paytype);
        marks.check(findText(marks, " 20000 0 005").getId());
        settle();
        // openedOrder takes the started intent off the queue, so each later check sees only the
        // next start.
        assertEquals("5c0000000000000000000031", openedOrder(find));

        find.findViewById(R.id.edit_hanger_code).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        keys(find, R.id.keyboard_view, "0042=");
        Dialog regions = ShadowDialog.getLatestDialog();
        // Confirming before a region is checked is refused with a toast. After 挂点区 is checked, the
        // typed 0042 finds the stored code 42.
        regions.findViewById(R.id.tv_true).performClick();
        assertEquals("请选挂牌方式", ShadowToast.getTextOfLatestToast());
        RadioGroup group = regions.findViewById(R.id.rg);
        group.check(findText(group, "挂点区").getId());
        regions.findViewById(R.id.tv_true).performClick();
        settle();
        assertEquals("5c0000000000000000000031", openedOrder(find));

        // Set before img_search, so the scanner decodes the first order's label and opens that
        // order.
        CameraStandIn.frame = barcode("200000005");
        click(find, R.id.img_search);
        ScanCodeActivity scan = next(find, ScanCodeActivity.class);
        assertEquals("5c0000000000000000000031", openedOrder(scan));
    }

    @Test
    public void aLabelledGarmentGetsAHangerInEachMode() {
        // 贴牌 comes first and so is the default. Each mode is tried on one of the three labelled
        // garments.
        useModes(1, 2, 3);
        JsonObject order = addOrder("5c0000000000000000000041", 4, "200000011", "200000012", "200000013");
        MainActivity main = loginToHome();

        // 扫码挂牌: the camera reads the wash label; 贴牌 takes 4 digits
        CameraStandIn.frame = barcode("200000011");
        ScanCodeActivity scan = openTile(main, "扫码挂牌", ScanCodeActivity.class);
        AllotSignActivity allot = next(scan, AllotSignActivity.class);
        // 贴牌 keeps the 4 digits as typed. 0123 is spoken, the screen finishes with RESULT_OK, and
        // the garment gets status 10, code 0123 with its zeros, type 1 and no region.
        type(allot, R.id.edit_hanger_code, "0123");
        click(allot, R.id.btn_next);
        assertEquals("0123", lastSpoken());
        assertEquals("分配挂牌成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertTrue(allot.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(allot).getResultCode());
        assertHung(garment(order, 0), "0123", 1, null);

        // the keyboard instead of a scan: the last 4 digits of the label; 挂点 drops leading zeros
        scan = openTile(main, "扫码挂牌", ScanCodeActivity.class);
        // ll_keyboard replaces the camera with typing. 0012 followed by = picks 200000012 by its
        // last 4 digits.
        click(scan, R.id.ll_keyboard);
        ScanWashedMarkActivity marks = next(scan, ScanWashedMarkActivity.class);
        keys(marks, R.id.keyboard_view, "0012=");
        allot = next(marks, AllotSignActivity.class);
        // The 挂点 tab shows the region it will use. 0042 is then stored as 42, with type 2 and
        // region 挂点区.
        findText(allot.findViewById(R.id.tl_sign), "挂点").performClick();
        settle();
        assertEquals("挂点区 ＞", text(allot, R.id.tv_hint));
        type(allot, R.id.edit_hanger_code, "0042");
        click(allot, R.id.btn_next);
        bubbleHides();
        assertHung(garment(order, 1), "42", 2, "挂点区");

        // 挂  牌 on the order: a 白牌 is written with the pick-up code, the count and the garment's place
        FindClotheActivity find = openTile(main, "衣物查询", FindClotheActivity.class);
        // 0013 matches only one garment, so the order detail opens with no chooser.
        type(find, R.id.edit_washing_code, "0013");
        settle();
        OrderDeterMineActivity detail = next(find, OrderDeterMineActivity.class);
        clickInRow(detail, R.id.lv_order, "挂  牌", R.id.btn_operation);
        // Peeked before next takes it, so deliver can answer the detail screen once
        // AllotSignActivity ends.
        Intent sent = shadowOf(detail).peekNextStartedActivity();
        allot = next(detail, AllotSignActivity.class);
        // 白牌 needs no typed code. getCode is id.substring(21), which is 041; the order has 3
        // garments and this is the third, giving 04133, shown in the row as 041  3-3.
        findText(allot.findViewById(R.id.tl_sign), "白牌").performClick();
        settle();
        click(allot, R.id.btn_next);
        bubbleHides();
        deliver(detail, sent, allot);
        assertHung(garment(order, 2), "04133", 3, null);
        assertNotNull(rowWith(detail, R.id.lv_order, "白牌: 041  3-3"));
    }

    @Test
    public void aHungGarmentGoesOnAShelf() {
        JsonObject order = addOrder("5c0000000000000000000071", 10, "200000071");
        garment(order, 0).addProperty("hangerCode", "0201");
        garment(order, 0).addProperty("hangerType", 1);
        FindClotheActivity find = openTile(loginToHome(), "衣物查询", FindClotheActivity.class);
        type(find, R.id.edit_washing_code, "0071");
        settle();
        OrderDeterMineActivity detail = next(find, OrderDeterMineActivity.class);
        // The garment already hangs on 贴牌 0201 with status 10, so its row offers 上架.
        clickInRow(detail, R.id.lv_order, "上架", R.id.btn_operation);
        Intent sent = shadowOf(detail).peekNextStartedActivity();
        AreaActivity area = next(detail, AreaActivity.class);
        // 挂点区 is refused as a shelf. A区 is accepted, and the garment moves to status 11 with
        // region A区.
        clickRow(area, R.id.lv_order, "挂点区");
        assertEquals("挂点专用分区无需上架", ShadowToast.getTextOfLatestToast());
        clickRow(area, R.id.lv_order, "A区");
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        deliver(detail, sent, area);
        assertEquals(11, garment(order, 0).get("status").getAsInt());
        assertEquals("A区", garment(order, 0).get("region").getAsString());
        View row = rowWith(detail, R.id.lv_order, "  已上架");
        assertEquals("分区: A区", text(row, R.id.tv_region));
    }

    @Test
    public void aDamagedWashLabelIsReplaced() {
        JsonObject order = addOrder("5c0000000000000000000081", 4, "200000081");
        FindClotheActivity find = openTile(loginToHome(), "衣物查询", FindClotheActivity.class);
        clickMenu(find, "水洗唛损毁");
        DefacementActivity damaged = next(find, DefacementActivity.class);
        CameraStandIn.frame = barcode("200000082");
        // Scanning 200000082 for the 衬衫 row replaces its label 200000081, and the row shows the
        // last three digits, 082.
        clickInRow(damaged, R.id.defacement_lv, "衬衫", R.id.btn_again_code);
        returnFrom(damaged, ScanCodeActivity.class);
        assertEquals("200000082", garment(order, 0).get("washingMark").getAsString());
        assertEquals("082", text(rowWith(damaged, R.id.defacement_lv, "衬衫"), R.id.tv_washcode3));
    }

    @Test
    public void anNfcHangerCardHangsAGarmentAndFindsItAgain() {
        useModes(1, 4);
        JsonObject order = addOrder("5c0000000000000000000051", 4, "200000021");
        byte[] uid = {0x11, 0x22, 0x33, 0x44};
        // Key A is the default key, block 5's check value was made for this same uid, and the
        // content begins with hanger code 012.
        Intent card = hangerCard(uid, MifareClassic.KEY_DEFAULT, "0121000000000000", uid);
        MainActivity main = loginToHome();

        CameraStandIn.frame = barcode("200000021");
        AllotSignActivity allot = next(openTile(main, "扫码挂牌", ScanCodeActivity.class), AllotSignActivity.class);
        // The tag arrives through onNewIntent, the code shows at once, and = saves it with type 4.
        newIntent(allot, card);
        assertEquals("012", text(allot, R.id.tv_handercode4));
        keys(allot, R.id.keyboard_view, "=");
        bubbleHides();
        assertHung(garment(order, 0), "012", 4, null);

        FindClotheActivity find = openTile(main, "衣物查询", FindClotheActivity.class);
        // Same uid and content but the wrong key A, so authenticating sector 1 fails.
        newIntent(find, hangerCard(uid, new byte[]{1, 2, 3, 4, 5, 6}, "0121000000000000", uid));
        assertEquals("校验KeyA失败,非本系统卡", ShadowToast.getTextOfLatestToast());
        // The right key, but another uid carrying the first card's check value, as a copied card
        // would have, so the internal check fails.
        newIntent(find, hangerCard(new byte[]{0x55, 0x22, 0x33, 0x44}, MifareClassic.KEY_DEFAULT, "0121000000000000", uid));
        assertEquals("内部校验失败,非本系统卡", ShadowToast.getTextOfLatestToast());
        // The card is read and its code spoken, then = opens the order of the garment hung on 012.
        newIntent(find, card);
        assertEquals("012", lastSpoken());
        keys(find, R.id.keyboard_view, "=");
        assertEquals("5c0000000000000000000051", openedOrder(find));
    }

    @Test
    public void anNfcCardPutsItsGarmentOnAShelf() {
        useModes(1, 4);
        JsonObject order = addOrder("5c0000000000000000000061", 10, "200000061");
        garment(order, 0).addProperty("hangerCode", "012");
        garment(order, 0).addProperty("hangerType", 4);
        loginToHome();
        // as AreaActivity opens it for a region when it has no hanger to shelve
        ForSaleActivity sale = start(ForSaleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ForSaleActivity.class)
                .putExtra("region", "B区"));
        byte[] uid = {0x21, 0x22, 0x23, 0x24};
        newIntent(sale, hangerCard(uid, MifareClassic.KEY_DEFAULT, "0121000000000000", uid));
        ViewGroup tabs = sale.findViewById(R.id.fl_change);
        // fl_change holds several tab views, each with a btn_submit, so only the visible one is
        // pressed.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) tabs.getChildAt(i).findViewById(R.id.btn_submit).performClick();
        }
        settle();
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        assertEquals("012", lastSpoken());
        assertEquals("B区", garment(order, 0).get("region").getAsString());
        assertEquals(11, garment(order, 0).get("status").getAsInt());
    }

    /**
     * A hung garment has status 10, the code as stored and the mode's type. An absent region is
     * compared as null.
     */
    private static void assertHung(JsonObject garment, String code, int type, String region) {
        assertEquals(10, garment.get("status").getAsInt());
        assertEquals(code, garment.get("hangerCode").getAsString());
        assertEquals(type, garment.get("hangerType").getAsInt());
        assertEquals(region, garment.has("region") ? garment.get("region").getAsString() : null);
    }

    /** The order of the order detail screen this screen opened last. */
    private String openedOrder(android.app.Activity from) {
        // getNextStartedActivity removes the intent from the queue, so the next call sees the
        // start after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(OrderDeterMineActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("orderId");
    }
}
