package com.gallerel.xiyijiang.intake;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveClothesActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveScanActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.SelectCustomerActivity;
import com.gallerel.xiyijiang.widget.EmptyLayout;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the take-in tests; a tall screen so every list row is laid out. */
@Config(qualifiers = "w600dp-h3000dp")
public abstract class IntakeTestBase extends AppTestBase {
    /** The basket screen takeIn went through. */
    ReceiveClothesActivity rc;

    /** The device has already granted what the app asks for (notices, microphone, storage). */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_NOTIFICATION_POLICY",
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** From the home screen: 门店开单, these garments, customer 张三, then 验衣划价. */
    ReceiveScanActivity takeIn(String... garments) {
        rc = openTile(loginToHome(), "门店开单", ReceiveClothesActivity.class);
        for (String garment : garments) {
            tapService(rc, garment);
        }
        assertEquals(String.valueOf(garments.length), text(rc, R.id.tv_goods_count));
        click(rc, R.id.tv_next);
        SelectCustomerActivity select = next(rc, SelectCustomerActivity.class);
        type(select, R.id.sc_edit_search, "张三");
        settle();
        ListView list = select.findViewById(R.id.sc_lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        returnResult(select, rc);
        return next(rc, ReceiveScanActivity.class);
    }

    /** Taps the garment with this name in the catalogue's grid and lets the fly-in finish. */
    void tapService(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            AdapterView<?> grid = list.getChildAt(i).findViewById(R.id.gv_item);
            View item = findText(grid, name);
            if (item != null) {
                while (item.getParent() != grid) {
                    item = (View) item.getParent();
                }
                grid.performItemClick(item, grid.getPositionForView(item), 0);
                ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
                settle();
                return;
            }
        }
        throw new AssertionError("no garment " + name);
    }

    /** The garment row at this position of the take-in list. */
    View row(Activity scan, int position) {
        ListView list = ((EmptyLayout) scan.findViewById(R.id.lv_order)).getListView();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a service chip of a garment row. */
    void pickService(View row, String service) {
        ((View) findText(row, service).getParent()).performClick();
        settle();
    }

    /** The content of the newest shown dialog that has a view with this text. */
    View dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View root = shown.get(i).getWindow().getDecorView();
            if (shown.get(i).isShowing() && findText(root, text) != null) {
                return root;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Taps 自定义 among the chips and enters the text in the dialog it opens. */
    void addCustom(View chips, String text) {
        findText(chips, "自定义").performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog)).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }
}
