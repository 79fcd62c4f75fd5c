/*
 * Robolectric tests of the home screen that MainActivity shows after login, checked against a test
 * server whose store holds seeded orders, employees, update info and files. The first test reads
 * the tile badges and dots, checks that the push registration ID reached the server, and taps the
 * order-transfer tile. The second test logs the same phone in again over plain HTTP so that the
 * app's next request is rejected. It then checks that this yields one dialog and a return to
 * login. The third test seeds a newer APK and follows the update dialog through to an install
 * intent.
 */
package com.gallerel.xiyijiang.home;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.LoginActivity;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsTheBadgesTheDotsAndTheTransferTilesMessage() {
        // Login happens inside each test, so anything the home screen loads at start, such as the
        // update check, already reads the store as the test has set it.
        MainActivity main = loginToHome();

        // seed: one order of status 1, one of status 11, none of status 3, one photo task to do
        assertEquals("1", text(tile(main, "网约订单"), R.id.tv_number));
        assertEquals(View.GONE, tile(main, "衣物钉码").findViewById(R.id.view_point).getVisibility());
        assertEquals(View.VISIBLE, tile(main, "衣物交付").findViewById(R.id.view_point).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_pit_count).getVisibility());
        assertEquals("1", text(main, R.id.tv_pit_count));
        // The registration ID read on the device must equal the first employee's channelId in the
        // store, so the login flow has to upload it.
        assertEquals(JPushInterface.getRegistrationID(main),
                server.store.employees.get(0).get("channelId").getAsString());

        tile(main, "订单流转").performClick();
        settle();
        // The seed gives this employee no attached collection point, so the tile answers with an
        // alert instead of opening a screen.
        assertEquals("您还没有附属的收衣点，本功能不可用！", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void aLoginOnAnotherDeviceLeadsBackToTheLoginScreen() throws Exception {
        MainActivity main = loginToHome();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, MainActivity.class);
        // setTasks makes the ActivityManager report this single task with MainActivity on top.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // This second login for the same phone, with the MD5 of the password, is sent from outside
        // the app; execute() runs it synchronously and close() frees the response, whose body is
        // not read.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/acc/soa/appApi/login")
                .post(new FormBody.Builder().add("phone", "13800138000").add("pwd", MD5Utils.encode("123456")).build())
                .build()).execute().close();

        // tapping 网约订单 reloads its badge, and the server answers -101
        tile(main, "网约订单").performClick();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the start of the title is compared, so any text that follows the sentence does not
        // matter.
        assertTrue(shadowOf(dialog).getTitle().toString().startsWith("您的帐号刚刚在另外一台设备登录。"));
        // The default passed here is true, so a false result means the flag was written as false
        // and not merely left unset.
        assertEquals(false, SPUtils.get(main, "isLogin", true));
        tile(main, "网约订单").performClick();
        settle();
        // Comparing the same instance proves that no newer alert was built for the second -101.
        assertEquals("a second -101 shows no second dialog", dialog, ShadowAlertDialog.getLatestAlertDialog());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(main.isFinishing());
        LoginActivity login = next(main, LoginActivity.class);
        // The login screen comes back with the phone field already filled with the number that was
        // logged out.
        assertEquals("13800138000", text(login, R.id.edit_phone));
    }

    @Test
    public void anUpdateOfferedByTheServerIsDownloadedAndInstalled() {
        // A version of 2 in the store's apk record and a three-byte file at the path the app
        // downloads from make the home screen offer an update on its own, with no tap.
        server.store.apk.addProperty("version", 2);
        server.store.apk.addProperty("updateContent", "新版本说明");
        server.store.files.put("apk/xiyijiang.apk", new byte[]{1, 2, 3});
        MainActivity main = loginToHome();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "检测到新版本！"));
        assertNotNull(findText(dialog.getWindow().getDecorView(), "新版本说明"));
        findText(dialog.getWindow().getDecorView(), "下载").performClick();
        settle();

        // The download ends by starting a view intent with the APK MIME type, and the update
        // dialog is dismissed afterwards.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The clickable cell of the home tile with this title. */
    private View tile(MainActivity main, String title) {
        View tile = findText(main.getWindow().getDecorView(), title);
        // The title text view has no listener of its own, so the loop climbs parents until it
        // reaches the cell that handles the click.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        return tile;
    }
}
