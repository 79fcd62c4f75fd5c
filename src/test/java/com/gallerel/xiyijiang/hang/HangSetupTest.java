package com.gallerel.xiyijiang.hang;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.EditAllotSignActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab4.SettingActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab5.EditAreaActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 26 and 27: the shop's hanger modes and its regions, from the settings screen. */
public class HangSetupTest extends HangTestBase {

    @Test
    public void hangerModesAreSavedAndTheLastOneCannotBeRemoved() {
        SettingActivity settings = openTile(loginToHome(), "系统设置", SettingActivity.class);
        click(settings, R.id.ll_handcode);
        EditAllotSignActivity edit = next(settings, EditAllotSignActivity.class);
        // Removing the region at index 2 leaves no hang-point region, so adding 挂点 asks for one
        // first. The region is put back before the retry.
        JsonObject hangPoints = server.store.regions.remove(2);
        clickRow(edit, R.id.gv_add, "挂点");
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您需要进入分区管理配置挂点专用分区，否则无法配置挂点这种方式。", shadowOf(ask).getTitle().toString());
        // The positive button leads to region management.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        next(edit, EditAreaActivity.class);
        server.store.regions.add(hangPoints);
        clickRow(edit, R.id.gv_add, "挂点");
        clickRow(edit, R.id.gv_add, "NFC挂牌");
        click(edit, R.id.tv_edit);
        // In edit mode NFC挂牌 is made the default, then all four modes are deleted in turn. The
        // last one, NFC挂牌, is kept and a toast explains why.
        clickInRow(edit, R.id.gv_method, "NFC挂牌", R.id.tv_defalut);
        for (String mode : new String[]{"贴牌", "白牌", "挂点", "NFC挂牌"}) {
            clickInRow(edit, R.id.gv_method, mode, R.id.img_delete);
        }
        assertEquals("最少保留一个挂牌方式", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.tv_edit);
        // A deleted mode goes back to the add grid.
        assertTrue(rowWith(edit, R.id.gv_add, "白牌") != null);
        edit.finish(); // what 返回 ends in
        settle();
        assertTrue(edit.isFinishing());
        // Each saved mode is written as its type, plus * for the default, so 4* means NFC挂牌 alone,
        // as the default.
        StringBuilder saved = new StringBuilder();
        for (JsonElement e : server.store.hangerConfig.getAsJsonArray("hangerMode")) {
            saved.append(e.getAsJsonObject().get("type").getAsInt()).append(e.getAsJsonObject().get("def").getAsBoolean() ? "*" : "");
        }
        assertEquals("4*", saved.toString());
    }

    @Test
    public void aRegionIsAddedAndThenDeleted() {
        SettingActivity settings = openTile(loginToHome(), "系统设置", SettingActivity.class);
        click(settings, R.id.ll_area);
        EditAreaActivity area = next(settings, EditAreaActivity.class);
        clickMenu(area, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView next = dialog.findViewById(R.id.tv_next);
        // The checks come in this order: the name, then a hang-point count once tv_select is
        // ticked, then a count above zero.
        next.performClick();
        assertEquals("请输入分区名称", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.edit_eara)).setText("C区");
        ((TextView) dialog.findViewById(R.id.edit_desc)).setText("外套");
        dialog.findViewById(R.id.tv_select).performClick();
        next.performClick();
        assertEquals("请输入挂点数", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.edit_point)).setText("0");
        next.performClick();
        assertEquals("请输入有效挂点数", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.edit_point)).setText("50");
        next.performClick();
        settle();
        assertEquals("新增分区成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        // The saved region keeps 50 points and forHangPoint true, and its description shows in the
        // list.
        JsonObject added = region("C区");
        assertEquals(50, added.get("pointCount").getAsInt());
        assertTrue(added.get("forHangPoint").getAsBoolean());
        assertTrue(rowWith(area, R.id.lv_order, "外套") != null);

        // The delete icon asks for a confirm. Afterwards the region is gone from both the store
        // and the list.
        clickInRow(area, R.id.lv_order, "C区", R.id.img_eelete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("删除分区成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertNull(region("C区"));
        assertFalse(rowWith(area, R.id.lv_order, "外套") != null);
    }

    @Test
    public void backAfterTheModesFailedToLoadClosesWithoutSaving() {
        SettingActivity settings = openTile(loginToHome(), "系统设置", SettingActivity.class);
        String modes = server.store.hangerConfig.toString();
        click(settings, R.id.ll_handcode);
        // An unreachable port makes the edit screen's load fail. The real address is restored
        // before closing, so any save would reach the server, and the unchanged config shows that
        // none was made.
        System.setProperty("backend", "http://127.0.0.1:1"); // the screen's own load fails
        EditAllotSignActivity edit = next(settings, EditAllotSignActivity.class);
        System.setProperty("backend", server.url());
        edit.finish(); // what 返回 ends in
        settle();
        assertTrue(edit.isFinishing());
        assertEquals(modes, server.store.hangerConfig.toString());
    }

    /**
     * Returns the first region in the store with this name, or null.
     */
    private JsonObject region(String name) {
        for (JsonObject r : server.store.regions) {
            if (name.equals(r.get("name").getAsString())) return r;
        }
        return null;
    }
}
