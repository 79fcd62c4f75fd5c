/*
 * Tests the 验衣划价 screen for one shirt. The first test sets two services (one priced on a keypad),
 * a colour, a flaw, a wash effect and an urgent fee, and checks the order the server stored. It
 * then leaves and reopens the screen to check that everything is read back from the backend. The
 * second test shows that a wash effect or flaw tapped off, with a custom one added on the same
 * visit, leaves only the custom one saved. The helpers washEffect and flaw each open their picker
 * on row 0, tap a chip, optionally add a custom entry, and confirm.
 */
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
        // Choosing 其它 opens a number pad whose label reads 其它：, and that label is how the pad is
        // found.
        View pad = dialogWith("其它：");
        pad.findViewById(R.id.btn_8).performClick();
        pad.findViewById(R.id.btn_submit).performClick();
        settle();
        // The catalogue price of 水洗 is ¥15 and the pad entry gives 其它 ¥8; both appear in the row's
        // service line.
        assertEquals("服务: 水洗 ¥15   其它 ¥8", text(row(scan, 0), R.id.tv_dryCleanName));

        row(scan, 0).findViewById(R.id.rl_price).performClick();
        ColorClotheActivity color = next(scan, ColorClotheActivity.class);
        AdapterView<?> grid = color.findViewById(R.id.grid_list);
        // Grid position 2 is the colour that the store later records as 红色.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        settle();
        bubbleHides();
        returnResult(color, scan);

        flaw(scan, "污渍", null);
        bubbleHides();

        washEffect(scan, "可能褪色", null);

        click(scan, R.id.iv_urgent);
        // iv_urgent switches urgency on, and only then does tv_urgent open the fee pad; pressing 1
        // and then 0 enters 10.
        scan.findViewById(R.id.tv_urgent).performClick();
        View keyboard = dialogWith("费用：");
        keyboard.findViewById(R.id.btn_1).performClick();
        keyboard.findViewById(R.id.btn_0).performClick();
        keyboard.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("订单加急成功", ShadowToast.getTextOfLatestToast());

        JsonObject clothes = server.store.orders.get(0).getAsJsonArray("clothes").get(0).getAsJsonObject();
        // Prices are held in cents: 1500 for 水洗 plus 800 for 其它 plus the 1000 urgent fee makes
        // 3300, so the order total includes the urgent fee.
        assertEquals(1500 + 800 + 1000, server.store.orders.get(0).get("price").getAsLong());
        assertEquals("红色", clothes.get("color").getAsString());
        // Flaws and wash effects are stored as JSON arrays of names, hence the comparison with the
        // serialised array text.
        assertEquals("[\"污渍\"]", clothes.get("flaw").toString());
        assertEquals("[\"可能褪色\"]", clothes.get("washEffect").toString());
        assertTrue(clothes.get("isUrgent").getAsBoolean());
        assertEquals(1000, server.store.orders.get(0).get("urgentFee").getAsLong());

        // Back in the basket and 验衣划价 again: the order is read back from the backend.
        scan.finish();
        // Going back to the basket and pressing next builds a fresh scan screen, so what follows
        // can only come from the server's copy of the order.
        returnResult(scan, rc);
        click(rc, R.id.tv_next);
        scan = next(rc, ReceiveScanActivity.class);
        assertEquals("颜色: 红色", text(row(scan, 0), R.id.tv_color_name));
        assertNotNull(findText(row(scan, 0).findViewById(R.id.flow_flaw), "污渍"));
        assertNotNull(findText(row(scan, 0).findViewById(R.id.flow_washname), "可能褪色"));
        // The 1000-cent fee comes back formatted as 10.00.
        assertEquals("10.00", text(scan, R.id.tv_urgent));
    }

    @Test
    public void aWashEffectOrFlawTappedOffStaysOffWhenACustomOneIsAdded() {
        ReceiveScanActivity scan = takeIn("衬衫");
        washEffect(scan, "可能褪色", null);
        flaw(scan, "污渍", null);

        // Opened again: the chosen one is tapped off, a custom one added, then saved.
        washEffect(scan, "可能褪色", "领口发黄");
        flaw(scan, "污渍", "袖口磨损");

        JsonObject clothes = server.store.orders.get(0).getAsJsonArray("clothes").get(0).getAsJsonObject();
        assertEquals("[\"领口发黄\"]", clothes.get("washEffect").toString());
        assertEquals("[\"袖口磨损\"]", clothes.get("flaw").toString());
    }

    /** Opens the first garment's 洗后效果, taps this effect, adds a custom one when given, and saves. */
    private void washEffect(ReceiveScanActivity scan, String effectName, String custom) {
        row(scan, 0).findViewById(R.id.rl_goods_washingover).performClick();
        WashingEffectActivity effect = next(scan, WashingEffectActivity.class);
        findText(effect.getWindow().getDecorView(), effectName).performClick();
        if (custom != null) {
            addCustom(effect.getWindow().getDecorView(), custom);
        }
        // The menu action saves the chosen effects and closes the picker.
        menu(effect);
        bubbleHides();
        returnResult(effect, scan);
    }

    /** Opens the first garment's flaw dialog, taps this flaw, adds a custom one when given, and saves. */
    private void flaw(ReceiveScanActivity scan, String flawName, String custom) {
        row(scan, 0).findViewById(R.id.rl_flaw).performClick();
        settle();
        // The dialog is found by 破洞, one of its chips, and is looked up again at each step instead
        // of being kept in a variable.
        findText(dialogWith("破洞"), flawName).performClick();
        if (custom != null) {
            addCustom(dialogWith("破洞"), custom);
        }
        dialogWith("破洞").findViewById(R.id.flaw_tv).performClick();
        settle();
    }
}
