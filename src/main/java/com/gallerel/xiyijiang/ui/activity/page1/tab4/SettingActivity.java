/*
 * Builds the settings screen, which shows Wi‑Fi and Bluetooth status, links to system settings and
 * app sub-pages, and handles logout and loading of the hanging configuration. initUI binds the
 * rows and sends their clicks to onClick. onResume refreshes the status labels each time the
 * screen returns to the front. Logout runs from the toolbar menu through a confirm dialog, a
 * progress bubble, a server call and, on success, clears the login flags and opens the login page.
 * Permission callbacks pass results to EasyPermissions and only log or prompt.
 */
package com.gallerel.xiyijiang.ui.activity.page1.tab4;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.hqbubble.LemonBubble;
import com.dialog.hqbubble.LemonBubbleInfo;
import com.dialog.hqbubble.LemonBubbleView;
import com.dialog.hqbubble.enums.LemonBubbleLayoutStyle;
import com.dialog.hqbubble.enums.LemonBubbleLocationStyle;
import com.dialog.hqbubble.interfaces.LemonBubbleLifeCycleDelegate;
import com.dialog.lemondialog.LemonHello;
import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.gallerel.xiyijiang.R;
import com.gallerel.xiyijiang.base.BaseActivity;
import com.gallerel.xiyijiang.bean.AppUpdateBean;
import com.gallerel.xiyijiang.bean.HangBeanList;
import com.gallerel.xiyijiang.bean.IdBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.bean.event.FinshEvent;
import com.gallerel.xiyijiang.callback.DialogCallback;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.config.constant.Urls;
import com.gallerel.xiyijiang.ui.activity.LoginActivity;
import com.gallerel.xiyijiang.ui.activity.other.hangsign.EditAllotSignActivity;
import com.gallerel.xiyijiang.ui.activity.page3.tab5.EditAreaActivity;
import com.gallerel.xiyijiang.utils.AppUtils;
import com.gallerel.xiyijiang.utils.HttpExceptionUtils;
import com.gallerel.xiyijiang.utils.SPUtils;
import com.gallerel.xiyijiang.utils.permission.AppSettingsDialog;
import com.gallerel.xiyijiang.utils.permission.EasyPermissions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener for every settings row and as the permission callback target for
 * EasyPermissions.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks {

    private LinearLayout mLlarea;
    private LinearLayout mLlwifi;
    private LinearLayout mLanYa;//蓝牙
    private LinearLayout ll_updatepwd;
    private LinearLayout mLHandcode;
    private LinearLayout mLSetting;
    private LinearLayout ll_statement;

    private TextView mTvWifiName;
    private TextView mTvlanName;

    /**
     * Progress bubble built once in initUI and shown by the logout confirm action. It must exist
     * before the menu's confirm button can be pressed.
     */
    private LemonBubbleInfo roundProgressBubbleInfo;
    private String urlPath;
    private AppUpdateBean appUpdateBean;

    /**
     * Looks up each row and label from the layout, prepares the logout progress bubble, then
     * attaches this activity as the click listener to all seven rows.
     */
    @Override
    public void initUI() {
        setToolBarTitle("设置");
        mLlarea = (LinearLayout) findViewById(R.id.ll_area);
        mLlwifi = (LinearLayout) findViewById(R.id.ll_wifi);
        mLanYa = (LinearLayout) findViewById(R.id.ll_lanya);
        mLHandcode = (LinearLayout) findViewById(R.id.ll_handcode);

        mLSetting = (LinearLayout) findViewById(R.id.ll_setting);
        mTvWifiName = (TextView) findViewById(R.id.tv_wifi_name);
        mTvlanName = (TextView) findViewById(R.id.tv_lanName);
        ll_updatepwd = (LinearLayout)findViewById(R.id.ll_updatepwd);
        ll_statement = (LinearLayout) findViewById(R.id.ll_statement);
        // A bottom-placed bubble with its icon left of its title, sized 200 by 50 and offset by
        // 0.1 of the screen, reused for the "exiting" progress state.
        roundProgressBubbleInfo = LemonBubble.getRoundProgressBubbleInfo();
        roundProgressBubbleInfo.setLocationStyle(LemonBubbleLocationStyle.BOTTOM)
                .setLayoutStyle(LemonBubbleLayoutStyle.ICON_LEFT_TITLE_RIGHT)
                .setBubbleSize(200, 50)
                .setProportionOfDeviation(0.1f)
                .setTitle("正在退出...");

        mLlwifi.setOnClickListener(this);
        mLanYa.setOnClickListener(this);
        mLSetting.setOnClickListener(this);
        ll_updatepwd.setOnClickListener(this);
        mLHandcode.setOnClickListener(this);
        mLlarea.setOnClickListener(this);
        ll_statement.setOnClickListener(this);
    }

    /**
     * Reads the saved login phone and loads the cached shop data through AppUtils.
     */
    @Override
    public void initData() {
        String userName = (String) SPUtils.get(SettingActivity.this, "LoginPhone", "");
        AppUtils.getShopBean(SettingActivity.this);//商店的缓存信息
    }
    private void requestEasyPermissions() {
    }


    /**
     * Lets the base class handle the result first, then logs and forwards it to EasyPermissions,
     * which calls back onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        OkLogger.i("onRequestPermissionsResult:" + requestCode + ":" + grantResults.length);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * Shows a "not authorised" toast whenever the granted list does not hold exactly one
     * permission. For example, a list of two triggers the toast.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        OkLogger.i("onPermissionsGranted:" + requestCode + ":" + perms.size());
        if(perms.size()!=1){
            Toast.makeText(this, "授权未通过，无法进行", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When any denied permission is marked "don't ask again", opens the AppSettingsDialog so the
     * user can grant it in system settings. The result returns through onActivityResult.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //用户点击拒绝并不在询问时执行以下操作
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
        OkLogger.i("onPermissionsDenied:" + requestCode + ":" + perms.size());
    }

    /**
     * Runs on every return to the screen, so the labels catch changes made in the system Wi‑Fi or
     * Bluetooth pages opened from onClick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WifiManager wifimanag = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifimanag.getConnectionInfo();
        // Android wraps the SSID in double quotes and reports an unknown SSID when there is no
        // connection. For example, "\"Shop5G\"" becomes Shop5G and is shown, while an unknown SSID
        // shows the "off" label.
        if (!info.getSSID().replace("\"", "").contains("unknown")) {
            mTvWifiName.setText(info.getSSID().replace("\"", ""));
        } else {
            mTvWifiName.setText("关闭");
        }

        // A null adapter means the device has no Bluetooth hardware. Otherwise the label reflects
        // only whether the adapter is enabled.
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        if (blueadapter != null) {
            if (blueadapter.isEnabled()) {
                mTvlanName.setText("开启");
            } else {
                mTvlanName.setText("关闭");
            }

        } else {
            mTvlanName.setText("无蓝牙硬件");
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Adds an always-visible "exit" item. Its click opens a confirm dialog with a cancel action
     * and a red confirm action.
     */
    @Override
    public void addMenu(Menu menu) {
        MenuItem item = menu.add("退出");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                LemonHello.getInformationHello("您确定要退出吗？", "")
                        .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide(null);
                            }
                        }))
                        .addAction(new LemonHelloAction("我要退出", Color.RED, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                // The progress bubble and the logout request start only in the
                                // hide-end callback, after the confirm dialog has closed, so the
                                // two overlays are not shown at once.
                                helloView.hide(new LemonHelloView.HideEndBack() {
                                    @Override
                                    public void back() {
                                        roundProgressBubbleInfo.show(SettingActivity.this);
                                        logout();

                                    }
                                });
                            }
                        }))
                        .show(SettingActivity.this);

                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    /**
     * Posts the logout request, tagged with this activity. The success and error paths both
     * replace the progress bubble shown just before this call.
     */
    private void logout() {
        OkGo.<LzyResponse<Void>>post("https://api.laundry.example/acc/soa/appApi/logout")
                .tag(this)
                .execute(new JsonCallback<LzyResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Void>> response) {
                        // The local sign-out steps wait until the success bubble has auto-hidden,
                        // so the message stays visible before the activity finishes.
                        LemonBubble.showRightAutoHide(SettingActivity.this, "注销成功，欢迎您下次登录", new LemonBubbleLifeCycleDelegate.Adapter() {
                            @Override
                            public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
                                super.alreadyHide(bubbleView, bubbleInfo);
                                // Cancels notifications, clears the login and shop-data flags,
                                // posts the event to MainActivity, then starts the login page and
                                // finishes this screen. The flags are written before LoginActivity
                                // starts.
                                removeAllNotification();
                                SPUtils.put(SettingActivity.this, "isLogin", false);
                                SPUtils.put(SettingActivity.this, "isShopData", false);
                                EventBus.getDefault().post(new FinshEvent("MainActivity"));
                                Intent toMainIntent = new Intent(SettingActivity.this, LoginActivity.class);
                                startActivity(toMainIntent);
                                SettingActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<LzyResponse<Void>> response) {
                        // Hides the default bubble view, which is the progress bubble, before
                        // showing an error dialog built from the HTTP failure's info text.
                        LemonBubbleView.defaultBubbleView().hide();
                        LemonHello.getErrorHello("退出失败",
                                HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                }))
                                .show(SettingActivity.this);

                    }
                });
    }

    /**
     * Routes row clicks. App rows open activities in this app, the Wi‑Fi, Bluetooth and general
     * rows open the matching system settings screens, and the hand-code row first loads
     * configuration from the server.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_updatepwd:
                Intent psdIntent = new Intent(SettingActivity.this, ModifyPwdActivity.class);
                startActivity(psdIntent);
                break;
            case R.id.ll_handcode:
                loadConfiguration();
                break;
            case R.id.ll_area:
                Intent toHangIntent = new Intent(SettingActivity.this, EditAreaActivity.class);
                startActivity(toHangIntent);
                break;
            case R.id.ll_lanya:
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
            case R.id.ll_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            case R.id.ll_statement:
                startActivity(new Intent(SettingActivity.this, BusinessStatementActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 功能：获取挂衣配置并进入编辑页
     */
    private void loadConfiguration() {
        // Posts to the hanging-configuration endpoint through a DialogCallback bound to this
        // activity. On success it opens the edit page, and on failure it shows an error dialog.
        OkGo.<LzyResponse<HangBeanList>>post(Urls.URL_getMerchantHangere)
                .tag(this)
                .execute(new DialogCallback<LzyResponse<HangBeanList>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<HangBeanList>> response) {
                        // When the response has no IdBean, id stays null and the edit page
                        // receives a null "id" extra.
                        String id = null;
                        IdBean idBean = response.body().getData().getId();
                        if (idBean != null) {
                            id = idBean.get$oid();
                        }
                        Intent intent1 = new Intent(SettingActivity.this, EditAllotSignActivity.class);
                        intent1.putExtra("id", id);
                        // Opens the edit page for a result with request code 23.
                        startActivityForResult(intent1, 23);


                    }

                    @Override
                    public void onError(Response<LzyResponse<HangBeanList>> response) {
                        LemonHello.getErrorHello("配置进入失败",
                                HttpExceptionUtils.getHttpErrorException(response).getInfo())
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction helloAction) {
                                        helloView.hide(null);
                                    }
                                }))
                                .show(SettingActivity.this);
                    }
                });


    }

    /**
     * Cancels every notification this app has posted. Logout calls it so that notifications do not
     * outlive the session.
     */
    public void removeAllNotification() {
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyManager.cancelAll();
    }

    /**
     * Only the return from the settings screen opened by AppSettingsDialog is recognised here, and
     * it is just logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){
            //跳转大权限返回
            OkLogger.i("获取到权限");
        }
    }
}
