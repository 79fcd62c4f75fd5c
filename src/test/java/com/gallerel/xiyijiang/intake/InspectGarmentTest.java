package com.gallerel.xiyijiang.intake;

import android.view.View;
import android.widget.AdapterView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.common.ColorClotheActivity;
import com.gallerel.xiyijiang.ui.activity.common.WashingEffectActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveScanActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 12: 验衣划价, a garment's services, colour, flaws, wash effect and the order's urgency. */
public class InspectGarmentTest extends IntakeTestBase {

    @Test
    public void colourFlawWashEffectAndUrgencyAreSavedAndReadBack() {
        ReceiveScanActivity scan = takeIn("衬衫");
        pickService(row(scan, 0), "水洗");
        pickService(row(scan, 0), "其它");
        View pad = dialogWith("其它：");
        pad.findViewById(R.id.btn_8).performClick();
        pad.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("服务: 水洗 ¥15   其它 ¥8", text(row(scan, 0), R.id.tv_dryCleanName));

        row(scan, 0).findViewById(R.id.rl_price).performClick();
        ColorClotheActivity color = next(scan, ColorClotheActivity.class);
        AdapterView<?> grid = color.findViewById(R.id.grid_list);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        settle();
        bubbleHides();
        returnResult(color, scan);

        row(scan, 0).findViewById(R.id.rl_flaw).performClick();
        settle();
        findText(dialogWith("破洞"), "污渍").performClick();
        dialogWith("破洞").findViewById(R.id.flaw_tv).performClick();
        settle();
        bubbleHides();

        row(scan, 0).findViewById(R.id.rl_goods_washingover).performClick();
        WashingEffectActivity effect = next(scan, WashingEffectActivity.class);
        findText(effect.getWindow().getDecorView(), "可能褪色").performClick();
        menu(effect);
        bubbleHides();
        returnResult(effect, scan);

        click(scan, R.id.iv_urgent);
        scan.findViewById(R.id.tv_urgent).performClick();
        View keyboard = dialogWith("费用：");
        keyboard.findViewById(R.id.btn_1).performClick();
        keyboard.findViewById(R.id.btn_0).performClick();
        keyboard.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("订单加急成功", ShadowToast.getTextOfLatestToast());

        JsonObject clothes = server.store.orders.get(0).getAsJsonArray("clothes").get(0).getAsJsonObject();
        assertEquals(1500 + 800 + 1000, server.store.orders.get(0).get("price").getAsLong());
        assertEquals("红色", clothes.get("color").getAsString());
        assertEquals("[\"污渍\"]", clothes.get("flaw").toString());
        assertEquals("[\"可能褪色\"]", clothes.get("washEffect").toString());
        assertTrue(clothes.get("isUrgent").getAsBoolean());
        assertEquals(1000, server.store.orders.get(0).get("urgentFee").getAsLong());

        // Back in the basket and 验衣划价 again: the order is read back from the backend.
        scan.finish();
        returnResult(scan, rc);
        click(rc, R.id.tv_next);
        scan = next(rc, ReceiveScanActivity.class);
        assertEquals("颜色: 红色", text(row(scan, 0), R.id.tv_color_name));
        assertNotNull(findText(row(scan, 0).findViewById(R.id.flow_flaw), "污渍"));
        assertNotNull(findText(row(scan, 0).findViewById(R.id.flow_washname), "可能褪色"));
        assertEquals("10.00", text(scan, R.id.tv_urgent));
    }

    @Test
    public void aWashEffectOrFlawTappedOffStaysOffWhenACustomOneIsAdded() {
        ReceiveScanActivity scan = takeIn("衬衫");
        row(scan, 0).findViewById(R.id.rl_goods_washingover).performClick();
        WashingEffectActivity effect = next(scan, WashingEffectActivity.class);
        findText(effect.getWindow().getDecorView(), "可能褪色").performClick();
        menu(effect);
        bubbleHides();
        returnResult(effect, scan);
        row(scan, 0).findViewById(R.id.rl_flaw).performClick();
        settle();
        findText(dialogWith("破洞"), "污渍").performClick();
        dialogWith("破洞").findViewById(R.id.flaw_tv).performClick();
        settle();

        // Opened again: the chosen one is tapped off, a custom one added, then saved.
        row(scan, 0).findViewById(R.id.rl_goods_washingover).performClick();
        effect = next(scan, WashingEffectActivity.class);
        findText(effect.getWindow().getDecorView(), "可能褪色").performClick();
        addCustom(effect.getWindow().getDecorView(), "领口发黄");
        menu(effect);
        bubbleHides();
        returnResult(effect, scan);
        row(scan, 0).findViewById(R.id.rl_flaw).performClick();
        settle();
        findText(dialogWith("破洞"), "污渍").performClick();
        addCustom(dialogWith("破洞"), "袖口磨损");
        dialogWith("破洞").findViewById(R.id.flaw_tv).performClick();
        settle();

        JsonObject clothes = server.store.orders.get(0).getAsJsonArray("clothes").get(0).getAsJsonObject();
        assertEquals("[\"领口发黄\"]", clothes.get("washEffect").toString());
        assertEquals("[\"袖口磨损\"]", clothes.get("flaw").toString());
    }
}
