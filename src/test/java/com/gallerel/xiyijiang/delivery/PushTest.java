/*
 * Sends push messages through push(), each with a type and a JSON body, and checks what each one
 * brings. A member scan opens the pickup screen and starts VoiceService with the spoken text, a
 * takeGarment message starts TakeGarmentService, which posts one notification leading to the
 * order, and order messages move the 网约订单 badge. Services started during login are cleared first,
 * so nextService sees only those the pushes cause.
 */
package com.gallerel.xiyijiang.delivery;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.service.TakeGarmentService;
import com.gallerel.xiyijiang.service.VoiceService;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.ui.activity.other.OrderDeterMineActivity;
import com.gallerel.xiyijiang.ui.activity.other.TakeClotheNoticeActivity;
import com.gallerel.xiyijiang.ui.activity.page2.tab6.MemberByStoreListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 35 and 36 and the 网约 badge: what the push messages bring. */
public class PushTest extends DeliveryTestSupport {

    private static String member(String id, String name, String phone) {
        // The memberScan body is built by plain concatenation, so the arguments must not contain
        // quotes or backslashes.
        return "{\"member\":{\"_id\":{\"$oid\":\"" + id + "\"},\"name\":\"" + name + "\",\"phone\":\"" + phone + "\"}}";
    }

    @Test
    public void memberScanOpensPickupWithReadyGarmentsOrSaysNotReady() {
        loginToHome();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        push("memberScan", member("5a0000000000000000000101", "张三", "13900000001"));
        Intent intent = nextIntent(MemberByStoreListActivity.class);
        assertEquals("5a0000000000000000000101", intent.getStringExtra("userId"));
        MemberByStoreListActivity pickup = start(MemberByStoreListActivity.class, intent);
        assertEquals("张三,您好，您共有1件衣服已洗好挂牌号码为001", text(pickup, R.id.tv_msg));
        assertTrue(nextService(VoiceService.class).getStringExtra("voice").startsWith("您共有1件衣服已洗好"));

        // The two members differ in their ready garments: the first expects a one-garment message
        // with hanger 001, the second the not-ready text, both on screen and in the voice extra.
        push("memberScan", member("5a0000000000000000000102", "李四", "13900000002"));
        MemberByStoreListActivity none = start(MemberByStoreListActivity.class, nextIntent(MemberByStoreListActivity.class));
        assertEquals("李四，您好，您的衣物还没有洗好。", text(none, R.id.tv_msg));
        assertEquals("您的衣物还没有洗好。", nextService(VoiceService.class).getStringExtra("voice"));
    }

    @Test
    public void clothesReadyNoticeOpensTheOrder() {
        loginToHome();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        push("takeGarment", "{\"orderId\":{\"$oid\":\"" + PAID_ORDER + "\"},\"orderNo\":2401010002,"
                + "\"name\":\"张三\",\"phone\":\"13900000001\",\"count\":1}");
        // The service is built and started by hand from the intent the push produced, because its
        // start is only recorded, not run.
        TakeGarmentService service = Robolectric.buildService(TakeGarmentService.class, nextService(TakeGarmentService.class)).create().startCommand(0, 1).get();
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        TakeClotheNoticeActivity notice = start(TakeClotheNoticeActivity.class, nextIntent(TakeClotheNoticeActivity.class));
        assertEquals("顾客：张三（13900000001）", text(notice, R.id.tv_notice1));
        assertEquals("衣物：已洗好1件", text(notice, R.id.tv_notice3));

        click(notice, R.id.tv_immediately);
        assertEquals(0, shadowOf(notifications).size());
        Intent order = nextIntent(OrderDeterMineActivity.class);
        assertEquals(PAID_ORDER, order.getStringExtra("orderId"));
        assertTrue(notice.isFinishing());
        // Tapping the notice also starts TakeGarmentService again, and nextService fails the test
        // if it did not.
        nextService(TakeGarmentService.class);
    }

    @Test
    public void bookingPushesMoveTheBadgesAndPhotoRequestsAddOne() {
        MainActivity main = loginToHome();
        push("order", "{\"orderId\":{\"$oid\":\"x\"},\"status\":1,\"deliverType\":1}");
        // A status 1 push with deliverType 1 raises the badge from 1 to 2, and each status 14 push
        // lowers it by one, so after two of them the badge is hidden.
        assertEquals("2", tileBadge(main, "网约订单"));
        push("order", "{\"orderId\":{\"$oid\":\"x\"},\"status\":14}");
        push("order", "{\"orderId\":{\"$oid\":\"x\"},\"status\":14}");
        assertEquals("", tileBadge(main, "网约订单"));

        push("takeGarment", "{\"orderId\":{\"$oid\":\"" + PAID_ORDER + "\"},\"orderNo\":2401010002,\"taskId\":{\"$oid\":\"t\"}}");
        // A takeGarment message carrying a taskId adds one to the photo-task count beside the
        // toolbar button, taking it from 1 to 2.
        assertEquals("2", text(main, R.id.tv_pit_count));
    }
}
