/*
 * Logs in through the login screen against the test server. A correct phone and password set the
 * isLogin flag, open the home screen and show the shop name with its tiles. An empty password is
 * stopped by the app itself with a toast before any request. A wrong one shows the server's own
 * message in an alert dialog and leaves the flag false.
 */
package com.gallerel.xiyijiang.ui;

import android.app.AlertDialog;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.LoginActivity;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void logInShowsTheShopAndItsTiles() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_phone, "13800138000");
        type(login, R.id.edit_pwd, "123456");
        click(login, R.id.btn_login);

        assertEquals(true, SPUtils.get(login, "isLogin", false));
        MainActivity main = next(login, MainActivity.class);
        assertEquals("洗衣匠示范店", text(main, R.id.tv_toolbar));
        assertTrue(findText(main.getWindow().getDecorView(), "门店开单") != null);
        assertTrue(findText(main.getWindow().getDecorView(), "系统设置") != null);
    }

    @Test
    public void wrongPasswordShowsTheBackendMessageAndEmptyFieldTheAppsCheck() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_phone, "13800138000");
        click(login, R.id.btn_login);
        // Only the phone is typed, so the app's local check answers, as a toast rather than a
        // dialog.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_pwd, "654321");
        click(login, R.id.btn_login);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String message = message(dialog);
        assertEquals("密码错误", message);
        // The default of false here is also the expected value, so this passes whether the flag
        // was written false or never written.
        assertEquals(false, SPUtils.get(login, "isLogin", false));
    }
}
