/*
 * Tests the scanner's routing by title to 衣物转出 and the length checks on wash labels and hanger
 * codes. Scanning with title 衣物转出 opens the goods detail that sends a garment out. SQ51Activity
 * and the keyboard screen reject short labels, and AllotSignActivity rejects codes whose length
 * does not fit the selected mode. The scanner helper builds the intent these screens read: the
 * title picks the route and the position comes back with the result.
 */
package com.gallerel.xiyijiang.hang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.other.SQ51Activity;
import com.gallerel.xiyijiang.ui.activity.other.ScanCodeActivity;
import com.gallerel.xiyijiang.ui.activity.other.ScanWashedMarkActivity;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.AllotSignActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab1and2.GoodsDetailsActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab1and2.SendOfficeListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 32 (衣物转出, reached as the scanner routes its title) and the checks on codes. */
public class HangScanTest extends HangTestBase {

    @Test
    public void aScannedGarmentIsTransferredOut() {
        JsonObject order = addOrder("5c0000000000000000000091", 4, "200000091");
        loginToHome();
        CameraStandIn.frame = barcode("200000091");
        // Title 衣物转出 routes the decoded label to GoodsDetailsActivity for its order, number
        // 2402020091.
        ScanCodeActivity scan = start(ScanCodeActivity.class, scanner("衣物转出", 0));
        GoodsDetailsActivity goods = next(scan, GoodsDetailsActivity.class);
        assertEquals("订单编码:2402020091", text(goods, R.id.tv_goods_orderId));
        type(goods, R.id.edit_send_des, "送总店");
        // 完成 saves the note, and the garment moves to status 8 with outBranchDesc 送总店.
        clickMenu(goods, "完成");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertTrue(goods.isFinishing());
        assertEquals(8, garment(order, 0).get("status").getAsInt());
        assertEquals("送总店", garment(order, 0).get("outBranchDesc").getAsString());

        // The untitled icon on the scanner opens the list of garments sent out, which shows the
        // note as the remark.
        clickMenu(scan, "");
        SendOfficeListActivity sent = next(scan, SendOfficeListActivity.class);
        assertEquals("备注:送总店", text(rowWith(sent, R.id.lv_order, "类型:衬衫"), R.id.tv_goods_remark));
    }

    @Test
    public void aWashLabelMustHaveNineCharacters() {
        loginToHome();
        // The scanner intent is retargeted at SQ51Activity and carries position 2, which is handed
        // back later.
        SQ51Activity scan = start(SQ51Activity.class, scanner("分配水洗唛", 2).setClass(RuntimeEnvironment.getApplication(), SQ51Activity.class));
        byte[] code = "20000001".getBytes();
        // A scanner broadcast with only 8 characters is refused, and the screen stays open.
        scan.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode", code).putExtra("length", code.length));
        settle();
        assertEquals("扫码不完整，请重新扫描", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());

        clickMenu(scan, "手动录入");
        Dialog entry = ShadowDialog.getLatestDialog();
        ((TextView) entry.findViewById(R.id.edit_wash)).setText("2000000012");
        assertEquals("200000001", ((TextView) entry.findViewById(R.id.edit_wash)).getText().toString());
        ((TextView) entry.findViewById(R.id.edit_wash)).setText("20000001");
        // 8 characters are refused. 9 characters finish the screen with the label in result and
        // position 2 echoed back.
        entry.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入9位水洗唛", ShadowToast.getTextOfLatestToast());
        ((TextView) entry.findViewById(R.id.edit_wash)).setText("200000001");
        entry.findViewById(R.id.tv_next).performClick();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("200000001", shadowOf(scan).getResultIntent().getStringExtra("result"));
        assertEquals(2, shadowOf(scan).getResultIntent().getIntExtra("position", -1));

        ScanWashedMarkActivity marks = start(ScanWashedMarkActivity.class, scanner("扫码挂牌", 0));
        // Only 3 digits before = is refused on the keyboard screen.
        keys(marks, R.id.keyboard_view, "123=");
        assertEquals("请输入完整的4位数字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHangerCodeMustHaveTheLengthOfItsMode() {
        useModes(1, 2, 4);
        JsonObject order = addOrder("5c0000000000000000000095", 4, "200000095");
        loginToHome();
        AllotSignActivity allot = start(AllotSignActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllotSignActivity.class)
                .putExtra("orderId", "5c0000000000000000000095").putExtra("washingMark", "200000095"));
        // Each row holds the tab, the typed code and the expected toast: 贴牌 wants 4 digits, 挂点
        // refuses an empty code, and NFC挂牌 wants 3.
        String[][] checks = {{"贴牌", "123", "必须4位数字"}, {"挂点", "", "必须大于1位数字"}, {"NFC挂牌", "1234", "必须3位数字"}};
        for (String[] check : checks) {
            findText(allot.findViewById(R.id.tl_sign), check[0]).performClick();
            settle();
            type(allot, R.id.edit_hanger_code, check[1]);
            click(allot, R.id.btn_next);
            assertEquals(check[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused codes reached the garment.
        assertFalse(garment(order, 0).has("hangerCode"));
    }

    private static Intent scanner(String title, int position) {
        return new Intent(RuntimeEnvironment.getApplication(), ScanCodeActivity.class).putExtra("title", title).putExtra("position", position);
    }
}
