/*
 * Checks the all-orders list, its search and advanced search, and the order detail's menus for
 * notes, cancelling, deleting, compensation, attachments and flaws, against orders seeded in
 * server.store. Tests change the stored JSON directly, open screens through openAllOrders and
 * openRow, and read the outcome from both the views and the store. The static helpers tab, list
 * and orderNos read what a list page shows and are shared with the intake tests. visibleList,
 * popupList and pick drive drop-down and popup lists, clickMenu and garmentMenu reach the toolbar
 * and garment menus, and confirm answers an alert.
 */
package com.gallerel.xiyijiang.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.bean.OrdersBean;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab2.AdvancedSearchActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab2.AllOrderListActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab2.ConfirmCompensateActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTestBase {

    @Test
    public void orderListShowsTheStoredOrdersByStatusTabAndAnUrgentTab() {
        // Status 16 puts order 1002 under the third tab, whose statistics line counts it as 已签收.
        order("1002").addProperty("status", 16);
        AllOrderListActivity all = openAllOrders();
        TabLayout tabs = all.findViewById(R.id.tabLayout);
        // The first tab lists both stored orders, with the higher number first.
        assertEquals(Arrays.asList(2401010002L, 2401010001L), orderNos(tab(all, 0)));
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(1).select();
        settle();
        assertEquals(Arrays.asList(2401010001L), orderNos(tab(all, 1)));
        tabs.getTabAt(2).select();
        settle();
        assertEquals(Arrays.asList(2401010002L), orderNos(tab(all, 2)));
        assertEquals("已签收1个。数据2分钟刷新一次", text(tab(all, 2), R.id.tv_statistics));

        // Searching the first tab sends the text as cpo.
        tabs.getTabAt(0).select();
        // Typing alone starts the search, and settle waits for its reply.
        type(tab(all, 0), R.id.edit_search, "李四");
        settle();
        assertEquals(Arrays.asList(2401010001L), orderNos(tab(all, 0)));

        // Marking 1001 urgent only shows once the list reloads, here by clearing the search. A
        // fifth tab 加急 then appears at index 4 holding that order alone.
        order("1001").addProperty("isUrgent", true);
        type(tab(all, 0), R.id.edit_search, "");
        settle();
        assertEquals(2, orderNos(tab(all, 0)).size());
        assertEquals(5, tabs.getTabCount());
        assertEquals("加急", text(tabs.getTabAt(4).getCustomView(), R.id.tv_tab_name));
        tabs.getTabAt(4).select();
        settle();
        assertEquals(Arrays.asList(2401010001L), orderNos(tab(all, 4)));
        assertEquals("加急订单1个。数据2分钟刷新一次", text(tab(all, 4), R.id.tv_statistics));
    }

    @Test
    public void aSearchThatFailsDoesNotStopLaterSearches() {
        AllOrderListActivity all = openAllOrders();
        // Port 1 on the loopback address gets no service, so this search fails. The property is
        // pointed back at the test server before the next search.
        System.setProperty("backend", "http://127.0.0.1:1"); // the backend is unreachable
        type(tab(all, 0), R.id.edit_search, "李");
        settle();
        System.setProperty("backend", server.url());
        type(tab(all, 0), R.id.edit_search, "李四");
        settle();
        // The later search still shows its own result, so the failed request left nothing stuck.
        assertEquals(Arrays.asList(2401010001L), orderNos(tab(all, 0)));
    }

    @Test
    public void anUnpaidOrderWithAChildGarmentListedFirstShowsItsTotalAndCanBeSettled() {
        JsonObject o = order("1002");
        o.addProperty("payFlag", 0);
        JsonObject shirt = o.getAsJsonArray("clothes").get(0).getAsJsonObject();
        JsonObject belt = shirt.deepCopy(); // an attachment of the shirt, with its own service
        // The copy gets its own id and a pid naming the shirt, and it is put before the shirt in
        // clothes, so the child comes before its parent.
        belt.add("id", JsonParser.parseString("{\"$oid\":\"5a0000000000000000001102\"}"));
        belt.add("pid", shirt.get("id"));
        belt.addProperty("name", "腰带");
        JsonArray clothes = new JsonArray();
        clothes.add(belt);
        clothes.add(shirt);
        o.add("clothes", clothes);

        OrderDeterMineActivity detail = openRow(openAllOrders(), 0, 0);
        assertEquals("(共2件)", text(detail, R.id.header_tv_number));
        // payFlag 0 leaves the order unpaid, so the price row is shown and the pay view is
        // enabled.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_orderprice).getVisibility());
        assertEquals("¥ 15", text(detail, R.id.foot_tv_oderprice));
        assertTrue(detail.findViewById(R.id.tv_tab_truepaybalance_1).isEnabled());
    }

    @Test
    public void advancedSearchNarrowsByStatusAndByDate() {
        AllOrderListActivity all = openAllOrders();
        clickMenu(all, "高级查询");
        AdvancedSearchActivity search = next(all, AdvancedSearchActivity.class);
        View menu = search.findViewById(R.id.dropDownMenu);
        findText(menu, "订单状态").performClick();
        // The status drop-down is the visible list under the menu, and choosing 已上架 leaves only
        // 2401010002.
        pick(visibleList(menu), "已上架");
        clickMenu(search, "查询");
        assertEquals(Arrays.asList(2401010002L), orderNos(search.findViewById(R.id.mFilterContentView)));

        findText(menu, "已上架").performClick();
        pick(visibleList(menu), "全部");
        findText(menu, "结束时间").performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 is January, matching the label
        // checked next.
        picker.updateDate(2024, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNotNull(findText(menu, "2024-01-01"));
        clickMenu(search, "查询");
        // With the status back at 全部, the end date alone leaves only 2401010001. Tapping that row
        // passes the order's _id as the orderId extra.
        assertEquals(Arrays.asList(2401010001L), orderNos(search.findViewById(R.id.mFilterContentView)));
        list(search.findViewById(R.id.mFilterContentView)).performItemClick(null, 0, 0);
        assertEquals("5a0000000000000000001001", shadowOf(search).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void aNoteSavedOnAnOrderIsShownAgain() {
        AllOrderListActivity all = openAllOrders();
        OrderDeterMineActivity detail = openRow(all, 0, 0);
        assertEquals("2401010002", text(detail, R.id.foot_tv_1));
        orderMenu(detail, "订单备注");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.custom_dialog)).setText("衬衫领口需手洗");
        dialog.findViewById(R.id.dialog_ok).performClick();
        settle();
        assertEquals("更新订单备注成功", ShadowToast.getTextOfLatestToast());
        // The note is written to the stored order, and a newly opened detail shows it in
        // foot_tv_12.
        assertEquals("衬衫领口需手洗", order("1002").get("orderNote").getAsString());

        detail.finish();
        detail = openRow(all, 0, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.foot_tv_12).getVisibility());
        assertEquals("衬衫领口需手洗", text(detail, R.id.foot_tv_12));
    }

    @Test
    public void cancellingANewOrderAndDeletingAnOrderEachTakeItOutOfItsList() {
        AllOrderListActivity all = openAllOrders();
        ((TabLayout) all.findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle();
        assertEquals(Arrays.asList(2401010002L, 2401010001L), orderNos(tab(all, 1)));

        // Row 1 of the second tab is 2401010001.
        OrderDeterMineActivity detail = openRow(all, 1, 1);
        orderMenu(detail, "取消订单");
        confirm("您确定要取消该订单吗？");
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertTrue(detail.isFinishing());
        // Pausing and resuming the list stands for coming back to it, which reloads the tab. 1001
        // then has status 14 and shows as 已撤销 on the first tab.
        getInstrumentation().callActivityOnPause(all);
        getInstrumentation().callActivityOnResume(all);
        settle();
        assertEquals(Arrays.asList(2401010002L), orderNos(tab(all, 1)));
        assertEquals(14, order("1001").get("status").getAsInt());
        ((TabLayout) all.findViewById(R.id.tabLayout)).getTabAt(0).select();
        settle();
        ListView rows = list(tab(all, 0));
        // The row is built straight from the adapter, so it need not be on screen.
        assertEquals("已撤销", text(rows.getAdapter().getView(1, null, rows), R.id.tv_type));
        ((TabLayout) all.findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle();

        detail = openRow(all, 1, 0);
        orderMenu(detail, "删除订单");
        confirm("您确定要删除该订单吗？");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        // Delete sets RESULT_OK. The list reloads only once that result is fed back to it, and
        // after that the second tab is empty.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(all).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        settle();
        assertEquals(Arrays.asList(), orderNos(tab(all, 1)));
    }

    @Test
    public void aCompensationGoesBackToTheMembersCard() {
        AllOrderListActivity all = openAllOrders();
        OrderDeterMineActivity detail = openRow(all, 0, 0);
        ConfirmCompensateActivity compensate = garmentMenu(detail, R.id.tv_compensation, ConfirmCompensateActivity.class);
        assertEquals("衣物类型:  衬衫", text(compensate, R.id.tv_goods_type));
        click(compensate, R.id.tvPullDown);
        // The refund target is picked from a popup list. With 储值卡 the 20 goes to the member's
        // card, kept in hundredths, and the first card's balance is read as 52000 afterwards.
        pick(popupList(), "储值卡");
        type(compensate, R.id.edit_price, "20");
        type(compensate, R.id.edit_des, "洗坏");
        click(compensate, R.id.btn_next);
        assertEquals("返赔成功", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertEquals(52000, server.store.cards.get(0).get("balance").getAsLong());

        assertEquals(Activity.RESULT_OK, shadowOf(compensate).getResultCode());
        // Feeding the result back to the detail marks the shirt as compensated, and the fourth tab
        // then lists the order.
        shadowOf(detail).receiveResult(compensate.getIntent(), Activity.RESULT_OK, shadowOf(compensate).getResultIntent());
        settle();
        assertEquals("衬衫(已赔偿)", text(detail, R.id.tv_cname));
        detail.finish();
        ((TabLayout) all.findViewById(R.id.tabLayout)).getTabAt(3).select();
        settle();
        assertEquals(Arrays.asList(2401010002L), orderNos(tab(all, 3)));
        list(tab(all, 3)).performItemClick(null, 0, 0);
        assertEquals("衬衫(已赔偿)", text(next(all, OrderDeterMineActivity.class), R.id.tv_cname));
    }

    @Test
    public void anEmptyNoteAZeroCompensationAndAnUnnamedAttachmentAreRefused() {
        OrderDeterMineActivity detail = openRow(openAllOrders(), 0, 0);
        orderMenu(detail, "订单备注");
        // Confirming with no text is refused and leaves orderNote absent from the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        settle();
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(order("1002").has("orderNote"));

        ConfirmCompensateActivity compensate = garmentMenu(detail, R.id.tv_compensation, ConfirmCompensateActivity.class);
        // An amount of 0 is refused: no compensation is stored and the screen stays open.
        type(compensate, R.id.edit_price, "0");
        click(compensate, R.id.btn_next);
        assertEquals("赔偿金额需大于0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.compensations.size());
        assertFalse(compensate.isFinishing());

        // A garment with its wash label (status 4) takes an attachment, which needs a name.
        order("1002").getAsJsonArray("clothes").get(0).getAsJsonObject().addProperty("status", 4);
        // onRefresh reloads the detail as a pull-down would, so the new garment status takes
        // effect.
        detail.onRefresh(); // pulled down
        settle();
        // null is passed because this entry opens a dialog, not an activity.
        garmentMenu(detail, R.id.tv_other_code, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("名称不能为空,请重新输入", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_other_code)).setText("腰带");
        dialog.findViewById(R.id.tv_ok).performClick();
        settle();
        assertEquals("(共2件)", text(detail, R.id.header_tv_number));
        // The named attachment is stored second in clothes and raises the count to 2.
        assertEquals("腰带", order("1002").getAsJsonArray("clothes").get(1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void deletingAFlawKeepsTheGarmentsWashEffects() {
        JsonObject shirt = order("1002").getAsJsonArray("clothes").get(0).getAsJsonObject();
        // The shirt gets status 3, one wash effect and two flaws. Tapping the first flaw chip
        // removes 污渍 alone and leaves washEffect as it was.
        shirt.addProperty("status", 3);
        shirt.add("washEffect", JsonParser.parseString("[\"去渍\"]"));
        shirt.add("flaw", JsonParser.parseString("[\"污渍\",\"破洞\"]"));
        OrderDeterMineActivity detail = openRow(openAllOrders(), 0, 0);
        ((ViewGroup) detail.findViewById(R.id.flow_flaw)).getChildAt(0).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"破洞\"]", shirt.get("flaw").toString());
        assertEquals("[\"去渍\"]", shirt.get("washEffect").toString());
    }

    AllOrderListActivity openAllOrders() {
        return openTile(loginToHome(), "全部订单", AllOrderListActivity.class);
    }

    /** The stored order whose id ends in this number. */
    JsonObject order(String no) {
        // Matches by the end of _id.$oid, so 1002 finds the id ending in 001002. A suffix shared
        // by several ids returns the first in store order, and no match throws.
        for (JsonObject o : server.store.orders) {
            if (o.getAsJsonObject("_id").get("$oid").getAsString().endsWith(no)) return o;
        }
        throw new AssertionError("no order " + no);
    }

    public static View tab(AllOrderListActivity all, int i) {
        ViewPager pager = all.findViewById(R.id.vp_page);
        // The view is null unless the fragment that getItem returns already has its view created,
        // so a page is read only after it has been shown.
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        return f.getView();
    }

    /**
     * Takes any root view, so text can be typed into a field inside a tab's page.
     */
    static void type(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    /** Taps row i of a tab and returns the order detail it opens. */
    OrderDeterMineActivity openRow(AllOrderListActivity all, int tab, int i) {
        // A null row view is passed, with both the position and the id set to i.
        list(tab(all, tab)).performItemClick(null, i, i);
        return next(all, OrderDeterMineActivity.class);
    }

    /** The confirm dialog asks this; its positive button is tapped. */
    void confirm(String question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps "更多" on the detail's first garment, then the entry with this id in its popup. */
    <T extends Activity> T garmentMenu(OrderDeterMineActivity detail, int entry, Class<T> opens) {
        click(detail, R.id.rl_multiple_choice);
        // The popup is the latest one the application shadow recorded, so the garment menu must
        // have just opened.
        latestPopup().getContentView().findViewById(entry).performClick();
        settle();
        // Entries that open a dialog pass null and get null back.
        return opens == null ? null : next(detail, opens);
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static ListView popupList() {
        return visibleList(latestPopup().getContentView());
    }

    /** Taps the toolbar menu item with this title. */
    void clickMenu(Activity activity, String title) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The first shown ListView under root. */
    static ListView visibleList(View root) {
        // Only visible views count and hidden groups are not searched, so a drop-down list is
        // found only while it is open.
        if (root instanceof ListView && root.getVisibility() == View.VISIBLE) return (ListView) root;
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = visibleList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row of this list that shows this text. */
    void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew with a null convertView, so rows that are not laid out can
            // still be matched. That detached view is passed to performItemClick.
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text) != null) {
                list.performItemClick(row, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The list of an EmptyLayout, or of the EmptyLayout lv_order under root. */
    public static ListView list(View root) {
        View empty = root.findViewById(R.id.lv_order);
        // Child 0 of the EmptyLayout is taken as its ListView, whether root is the EmptyLayout
        // itself or contains one with id lv_order.
        return (ListView) ((ViewGroup) (empty == null ? root : empty)).getChildAt(0);
    }

    /** The order numbers the list under root shows. */
    public static List<Long> orderNos(View root) {
        ListView list = list(root);
        List<Long> nos = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not OrdersBean are skipped, so only order rows give numbers.
            if (item instanceof OrdersBean) nos.add(((OrdersBean) item).getOrderNo());
        }
        return nos;
    }
}
