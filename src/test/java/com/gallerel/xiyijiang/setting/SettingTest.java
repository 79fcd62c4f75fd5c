/*
 * Tests the settings screen end to end against the test server: changing the password from the old
 * one, resetting a forgotten one by SMS code from either the change screen or the login screen,
 * logging out, and opening system and report screens from its rows. Each flow is driven through
 * the base class's click, type and next helpers. Results are checked on three sides: toasts and
 * dialogs on screen, the first employee record in server.store, and the local isLogin flag.
 * Password checks compare the stored value with MD5Utils.encode of the plain text, starting from
 * the hash of "123456".
 */
package com.gallerel.xiyijiang.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.TextView;

import com.gallerel.xiyijiang.AppTestBase;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.ui.activity.LoginActivity;
import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab4.BusinessStatementActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab4.ModifyNewPwdActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab4.ModifyPwdActivity;
import com.gallerel.xiyijiang.ui.activity.page1.tab4.SettingActivity;
import com.gallerel.xiyijiang.utils.MD5Utils;
import com.gallerel.xiyijiang.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTestBase {

    /**
     * The old password gates the submit button. A mismatched confirmation is refused on submit
     * without touching the stored hash. A matching one stores the new hash, clears the login flag
     * and ends the home screen.
     */
    @Test
    public void changeThePasswordWithTheNewOneEnteredTwice() {
        MainActivity main = loginToHome();
        SettingActivity setting = openTile(main, "系统设置", SettingActivity.class);
        click(setting, R.id.ll_updatepwd);
        ModifyPwdActivity modify = next(setting, ModifyPwdActivity.class);
        type(modify, R.id.edit_oldpwd, "12345");
        // Five characters leave submit disabled; the six-character entry typed next is what lets
        // the click below go through.
        assertFalse(modify.findViewById(R.id.tv_submit_pwd).isEnabled());
        type(modify, R.id.edit_oldpwd, "123456");
        click(modify, R.id.tv_submit_pwd);

        ModifyNewPwdActivity newPwd = next(modify, ModifyNewPwdActivity.class);
        type(newPwd, R.id.edit_pwd, "654321");
        type(newPwd, R.id.edit_confirmpwd, "654320");
        // Both fields filled is enough to enable submit even though they differ, so the mismatch
        // is caught only when submitting, by the toast checked below.
        assertTrue(newPwd.findViewById(R.id.tv_submit_pwd).isEnabled());
        click(newPwd, R.id.tv_submit_pwd);
        assertEquals("2次密码不一致请认真填写后提交", ShadowToast.getTextOfLatestToast());
        // The stored hash is still that of "123456", so the refused submit changed nothing on the
        // server.
        assertEquals(MD5Utils.encode("123456"), employeePwd());

        type(newPwd, R.id.edit_confirmpwd, "654321");
        click(newPwd, R.id.tv_submit_pwd);
        assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        bubbleHides();
        assertEquals(MD5Utils.encode("654321"), employeePwd());
        // The default of true makes a missing flag fail this check, so the flag must have been
        // written as false.
        assertEquals(false, SPUtils.get(newPwd, "isLogin", true));
        // The home screen opened before the settings screen is finishing as well, not only the
        // screens above it.
        assertTrue(main.isFinishing());
        next(newPwd, LoginActivity.class);
    }

    /**
     * A wrong old password is answered with an alert dialog, not a toast. A new password equal to
     * the old one is refused by toast and leaves the stored hash as it was.
     */
    @Test
    public void aWrongOldPasswordIsRefusedAndTheOldOneCannotBeReused() {
        SettingActivity setting = openTile(loginToHome(), "系统设置", SettingActivity.class);
        click(setting, R.id.ll_updatepwd);
        ModifyPwdActivity modify = next(setting, ModifyPwdActivity.class);
        type(modify, R.id.edit_oldpwd, "111111");
        click(modify, R.id.tv_submit_pwd);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("原密码错误", message(error));

        type(modify, R.id.edit_oldpwd, "123456");
        click(modify, R.id.tv_submit_pwd);
        ModifyNewPwdActivity newPwd = next(modify, ModifyNewPwdActivity.class);
        type(newPwd, R.id.edit_pwd, "123456");
        type(newPwd, R.id.edit_confirmpwd, "123456");
        click(newPwd, R.id.tv_submit_pwd);
        assertEquals("不能使用原密码", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Utils.encode("123456"), employeePwd());
    }

    /**
     * The forgot link on the change screen opens a dialog already holding the logged-in employee's
     * phone. Confirming with no code is refused by toast. After a code is sent, the code the
     * server stored for that phone is typed in and accepted.
     */
    @Test
    public void aForgottenOldPasswordIsReplacedAfterTheSmsCode() {
        MainActivity main = loginToHome();
        SettingActivity setting = openTile(main, "系统设置", SettingActivity.class);
        click(setting, R.id.ll_updatepwd);
        ModifyPwdActivity modify = next(setting, ModifyPwdActivity.class);
        click(modify, R.id.tv_forgetPwd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("13800138000", ((TextView) dialog.findViewById(R.id.edit_phone)).getText().toString());
        dialog.findViewById(R.id.tv_credline).performClick();
        assertEquals("请输入有效验证码", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.tv_sendCode).performClick();
        // Settling after the send click lets the code appear in the server's smsCodes map, which
        // the next line reads by phone number.
        settle();
        ((TextView) dialog.findViewById(R.id.edit_code)).setText(server.store.smsCodes.get("13800138000"));
        dialog.findViewById(R.id.tv_credline).performClick();
        settle();
        // The dialog closes only once the server has accepted the code.
        assertFalse(dialog.isShowing());

        // The new-password screen is started by the change screen, not by the dialog.
        ModifyNewPwdActivity newPwd = next(modify, ModifyNewPwdActivity.class);
        type(newPwd, R.id.edit_pwd, "111111");
        type(newPwd, R.id.edit_confirmpwd, "111111");
        click(newPwd, R.id.tv_submit_pwd);
        bubbleHides();
        assertEquals(MD5Utils.encode("111111"), employeePwd());
        next(newPwd, LoginActivity.class);
    }

    /**
     * The same reset reached from the login screen without logging in. The server's employee id
     * travels to the new-password screen as the workerId extra. After saving, that screen only
     * finishes instead of opening another login screen.
     */
    @Test
    public void aForgottenPasswordIsResetFromTheLoginScreen() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget_pwd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView phone = dialog.findViewById(R.id.edit_phone);
        // Ten digits, one short of the number used below, are refused by a toast before anything
        // is sent.
        phone.setText("1380013800");
        dialog.findViewById(R.id.tv_sendCode).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        dialog.findViewById(R.id.tv_sendCode).performClick();
        settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.edit_code)).setText(server.store.smsCodes.get("13800138000"));
        dialog.findViewById(R.id.tv_credline).performClick();
        settle();

        ModifyNewPwdActivity newPwd = next(login, ModifyNewPwdActivity.class);
        assertEquals("5a0000000000000000000002", newPwd.getIntent().getStringExtra("workerId"));
        type(newPwd, R.id.edit_pwd, "222222");
        type(newPwd, R.id.edit_confirmpwd, "222222");
        click(newPwd, R.id.tv_submit_pwd);
        bubbleHides();
        assertEquals(MD5Utils.encode("222222"), employeePwd());
        assertTrue(newPwd.isFinishing());
        // No screen was started, so finishing leaves the login screen that was already beneath.
        assertEquals(null, shadowOf(newPwd).getNextStartedActivity());
    }

    /**
     * Logging out needs a confirmation. The positive button removes the session field from the
     * server's employee record, clears the local flag, finishes both the home and settings screens
     * and opens the login screen.
     */
    @Test
    public void logOutFromTheSettingsMenu() {
        MainActivity main = loginToHome();
        SettingActivity setting = openTile(main, "系统设置", SettingActivity.class);
        // The exit row is found by its label rather than by an id.
        findText(setting.getWindow().getDecorView(), "退出").performClick();
        settle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出吗？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("注销成功，欢迎您下次登录", ShadowToast.getTextOfLatestToast());
        bubbleHides();

        assertFalse(server.store.employees.get(0).has("sid"));
        assertEquals(false, SPUtils.get(setting, "isLogin", true));
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        next(setting, LoginActivity.class);
    }

    /**
     * Each row hands off to a system settings screen by intent action; the Wi-Fi label shows "关闭"
     * (off) here.
     */
    @Test
    public void theWifiBluetoothAndSystemRowsOpenTheSystemScreens() {
        SettingActivity setting = openTile(loginToHome(), "系统设置", SettingActivity.class);
        assertEquals("关闭", text(setting, R.id.tv_wifi_name));
        click(setting, R.id.ll_wifi);
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // from the click just before it.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(setting).getNextStartedActivity().getAction());
        click(setting, R.id.ll_lanya);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(setting).getNextStartedActivity().getAction());
        click(setting, R.id.ll_setting);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(setting).getNextStartedActivity().getAction());
    }

    @Test
    public void theStatementRowOpensTheBusinessReport() {
        SettingActivity setting = openTile(loginToHome(), "系统设置", SettingActivity.class);
        click(setting, R.id.ll_statement);
        BusinessStatementActivity statement = next(setting, BusinessStatementActivity.class);
        assertEquals("业务报表", text(statement, R.id.tv_toolbar_title));
    }

    /**
     * Password hash of the first employee in the server's store, read from its "pwd" field.
     */
    private String employeePwd() {
        return server.store.employees.get(0).get("pwd").getAsString();
    }
}
