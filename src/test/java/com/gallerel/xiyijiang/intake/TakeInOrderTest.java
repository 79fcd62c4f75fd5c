/*
 * Drives the store intake flow against the test server and checks both what the screens show and
 * what the server records. Each test walks through the activities in the order the app opens them
 * and reads results back from server.store. Garments, customers and the payment path pass from one
 * screen to the next through activity results and started activities. The static order-list
 * helpers from OrdersTest (tab, list, orderNos) read the all-orders screen here, so their layout
 * assumptions apply to these tests too.
 */
package com.gallerel.xiyijiang.intake;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.LoginActivity;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.ui.activity.other.SearchProductActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.BindAfterWashingActivity;
import com.gallerel.xiyijiang.ui.activity.other.pay.SettleAccountActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.BillingOkActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveClothesActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveScanActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.SelectCustomerActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab2.AllOrderListActivity;
import com.gallerel.xiyijiang.widget.EmptyLayout;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static com.gallerel.xiyijiang.orders.OrdersTest.list;
import static com.gallerel.xiyijiang.orders.OrdersTest.orderNos;
import static com.gallerel.xiyijiang.orders.OrdersTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9-11: taking in a store order, its customer and finding a garment by pinyin. */
public class TakeInOrderTest extends IntakeTestBase {

    @Test
    public void orderWithTwoGarmentsForAChosenCustomer() {
        // takeIn is given the two garment names; the count line and the customer name below show
        // that both garments were added for 张三.
        ReceiveScanActivity scan = takeIn("衬衫", "被罩");
        assertEquals("共2件", text(scan, R.id.tv_goods_count));
        assertEquals("张三", text(scan, R.id.tv_name));
        pickService(row(scan, 0), "水洗");
        pickService(row(scan, 1), "水洗");
        assertEquals("服务: 水洗 ¥15", text(row(scan, 0), R.id.tv_dryCleanName));
        assertEquals("服务: 水洗 ¥30", text(row(scan, 1), R.id.tv_dryCleanName));

        click(scan, R.id.tv_standard);
        // The tap opens the settle screen, and the order already sits in server.store at that
        // point, so orders.get(0) is read as the order just made.
        assertEquals(SettleAccountActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        JsonObject order = server.store.orders.get(0);
        assertEquals("张三", order.get("contact").getAsString());
        assertEquals(2, order.getAsJsonArray("clothes").size());
        // The price is stored in hundredths: (15 + 30) × 100 = 4500. Any change to the row prices
        // has to move this total with them.
        assertEquals(4500, order.get("price").getAsLong());
    }

    @Test
    public void anOrderLeftAtInspectionIsListedOnlyAfterBilling() {
        ReceiveScanActivity scan = takeIn("衬衫", "西裤");
        pickService(row(scan, 0), "水洗");
        pickService(row(scan, 1), "水洗");
        // The order already has a number in the store before any billing step. That is what lets
        // the test look for it in the list and find it missing.
        long orderNo = server.store.orders.get(0).get("orderNo").getAsLong();
        // The app opened again goes straight home: the login is kept.
        MainActivity home = next(start(LoginActivity.class), MainActivity.class);
        AllOrderListActivity all = openTile(home, "全部订单", AllOrderListActivity.class);
        // Tab 0 of the all-orders screen leaves out an order that is still at inspection.
        assertFalse(orderNos(tab(all, 0)).contains(orderNo));

        click(scan, R.id.tv_standard);
        SettleAccountActivity s = next(scan, SettleAccountActivity.class);
        ((TabLayout) s.findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle();
        click(s, R.id.tv_next_pay);
        BindAfterWashingActivity bind = next(s, BindAfterWashingActivity.class);
        click(bind, R.id.btn_open_submit);
        assertEquals("开单成功", text(next(bind, BillingOkActivity.class), R.id.tv_toolbar_title));
        // The list is opened anew rather than refreshed, and the finished order now comes first.
        all = openTile(home, "全部订单", AllOrderListActivity.class);
        assertEquals(orderNo, (long) orderNos(tab(all, 0)).get(0));
        // A null view is enough for the list's item listener, which opens the detail showing the
        // same order number.
        list(tab(all, 0)).performItemClick(null, 0, 0);
        assertEquals(String.valueOf(orderNo), text(next(all, OrderDeterMineActivity.class), R.id.foot_tv_1));
    }

    @Test
    public void newCustomerIsCreatedFromTheSelectScreen() {
        ReceiveClothesActivity rc = openTile(loginToHome(), "门店开单", ReceiveClothesActivity.class);
        click(rc, R.id.ll_user);
        SelectCustomerActivity select = next(rc, SelectCustomerActivity.class);
        // A phone with no match shows the empty-result panel and carries the typed number into the
        // new-customer form. There it is grouped 3-4-4 as 139-1234-5678, while the stored phone
        // keeps plain digits.
        type(select, R.id.sc_edit_search, "13912345678");
        settle();
        assertEquals(View.VISIBLE, select.findViewById(R.id.sc_ll_none).getVisibility());
        assertEquals("139-1234-5678", text(select, R.id.sc_edit_phone));
        type(select, R.id.sc_edit_name, "赵六");
        click(select, R.id.sc_tv_ok);
        returnResult(select, rc);

        List<JsonObject> members = server.store.members;
        // The new member is read from the end of the store list, so the test relies on the server
        // appending new records.
        JsonObject added = members.get(members.size() - 1);
        assertEquals("赵六", added.get("name").getAsString());
        assertEquals("13912345678", added.get("phone").getAsString());
        assertEquals("赵六", text(rc, R.id.tv_uname));
        assertEquals("13912345678", text(rc, R.id.tv_uphone));
        // The basket is still empty, so 验衣划价 stays off.
        assertEquals("验衣划价", text(rc, R.id.tv_next));
        assertFalse(rc.findViewById(R.id.tv_next).isEnabled());
    }

    @Test
    public void pinyinSearchAddsTheGarmentUnderItsTab() {
        ReceiveClothesActivity rc = openTile(loginToHome(), "门店开单", ReceiveClothesActivity.class);
        menu(rc);
        SearchProductActivity search = next(rc, SearchProductActivity.class);
        // xk are the pinyin initials of 西裤 and match exactly one product.
        type(search, R.id.edit_search, "xk");
        ListView found = ((EmptyLayout) search.findViewById(R.id.lv_order)).getListView();
        assertEquals(1, found.getAdapter().getCount());
        // The chosen garment comes back through returnResult. Intake then selects the tab and
        // sub-type that hold the garment, checked below as 衣物 and 裤装.
        found.performItemClick(found.getChildAt(0), 0, 0);
        returnResult(search, rc);

        assertEquals("1", text(rc, R.id.tv_goods_count));
        TabLayout tabs = rc.findViewById(R.id.tabLayout);
        TabLayout.Tab tab = tabs.getTabAt(tabs.getSelectedTabPosition());
        assertEquals("衣物", text(tab.getCustomView(), R.id.tv_name));
        RadioGroup subTypes = rc.findViewById(R.id.rg_scroll);
        assertEquals("裤装", ((RadioButton) subTypes.findViewById(subTypes.getCheckedRadioButtonId())).getText().toString());
        // The basket is opened by tapping its price bar before its first row is read.
        click(rc, R.id.ll_basket_price);
        RecyclerView basket = rc.findViewById(R.id.car_recyclerview);
        assertEquals("西裤", text(basket.getChildAt(0), R.id.car_name));
    }
}
