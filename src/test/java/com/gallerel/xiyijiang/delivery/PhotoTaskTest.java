/*
 * Follows one photo task from the toolbar count into the task list, through the camera screen for
 * the paid order, and back. It checks that the stored order gains a picture, that the task's
 * status changes, and that the list and the toolbar count then empty out.
 */
package com.gallerel.xiyijiang.delivery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.common.CameraOrderActivity;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.ui.activity.other.PicturesListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 31: the toolbar's photo button lists the photo tasks; one is photographed and the badge falls. */
public class PhotoTaskTest extends DeliveryTestSupport {

    @Test
    public void photoTaskIsDoneAndBadgeFalls() {
        MainActivity main = loginToHome();
        assertEquals("1", text(main, R.id.tv_pit_count));
        click(main, R.id.rl_outpit);
        PicturesListActivity list = next(main, PicturesListActivity.class);
        View root = list.getWindow().getDecorView();
        assertEquals("待拍照订单：1个", text(list, R.id.tv_statistics));
        assertEquals("单号：2401010002", text(row(root, 0), R.id.tv_orderNo));

        row(root, 0).findViewById(R.id.btn_next).performClick();
        Intent camera = nextIntent(CameraOrderActivity.class);
        assertEquals(PAID_ORDER, camera.getStringExtra("orderId"));
        CameraOrderActivity cam = start(CameraOrderActivity.class, camera);
        // The frame is set after the camera screen starts but before btn_take, and one shot is
        // expected to bring the counter to 已拍1张.
        CameraStandIn.frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        click(cam, R.id.btn_take);
        assertEquals("已拍1张", text(cam, R.id.tv_count));
        // The upload bubble appears right after the menu call and is read straight from
        // ShadowToast rather than through bubble(), so bubbleHides() is not called here.
        menu(cam);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cam.isFinishing());
        assertEquals(1, order(PAID_ORDER).getAsJsonArray("clothesImg").size());
        assertEquals(1, server.store.photoTasks.get(0).get("status").getAsInt());

        // The camera result is handed to the list by hand; after settling, the list is expected to
        // be empty and the count on the still-open home screen hidden.
        shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        assertEquals("待拍照订单：0个", text(list, R.id.tv_statistics));
        assertEquals(0, rowCount(root));
        assertEquals(View.GONE, main.findViewById(R.id.tv_pit_count).getVisibility());
    }
}
