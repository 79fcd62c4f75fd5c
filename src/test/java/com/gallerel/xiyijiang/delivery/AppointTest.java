/*
 * Walks one booked order from the home tile's badge through its list and detail screen to the
 * pickup intake, checking the screens' text and the stored order's status along the way.
 */
package com.gallerel.xiyijiang.delivery;

import android.content.Intent;
import android.view.View;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.NewworkAppointActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab1andtab2.ReceiveClothesActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 15: the 网约订单 tile lists the online-booked orders; 确认可揽件 leads to the intake. */
public class AppointTest extends DeliveryTestSupport {

    @Test
    public void bookedOrderIsListedAndConfirmedForPickup() {
        MainActivity main = loginToHome();
        // The badge, the list heading and the row count all expect exactly one booked order in the
        // stored data, so adding another booked order there changes all three.
        assertEquals("1", tileBadge(main, "网约订单"));
        NewworkAppointActivity list = openTile(main, "网约订单", NewworkAppointActivity.class);
        View root = list.getWindow().getDecorView();
        assertEquals("1个网约订单待处理", text(list, R.id.tv_statistics));
        assertEquals(1, rowCount(root));
        assertNotNull(findText(row(root, 0), "订单编号：2401010001"));

        clickRow(root, 0);
        OrderDeterMineActivity detail = next(list, OrderDeterMineActivity.class);
        orderMenu(detail, "确认可揽件");
        bubble("揽件标记成功");
        // The order is read again from the store after the bubble, so this checks what the menu
        // action wrote rather than what the screen shows.
        assertEquals(2, order(BOOKED_ORDER).get("status").getAsInt());

        Intent intake = nextIntent(ReceiveClothesActivity.class);
        assertEquals(BOOKED_ORDER, intake.getStringExtra("orderId"));
        ReceiveClothesActivity receive = start(ReceiveClothesActivity.class, intake);
        assertEquals("李四", text(receive, R.id.tv_uname));
    }
}
