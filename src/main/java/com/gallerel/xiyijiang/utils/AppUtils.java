/*
 * Static helpers for device and app facts and for one permission prompt. getIMEI builds a device
 * identifier once and caches it in SPUtils under "imei", and getShopBean parses shop data cached
 * in SPUtils under "shopData". The version lookups read this package's PackageInfo and fall back
 * to fixed values on failure. isPkgInstalled checks any package by name, and isPadOrModelOrPhone
 * classifies the device. getSettingFloatingWindow shows a LemonHello dialog that can open the
 * overlay-permission screen.
 */
package com.gallerel.xiyijiang.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.device.DeviceManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dialog.lemondialog.LemonHelloAction;
import com.dialog.lemondialog.LemonHelloInfo;
import com.dialog.lemondialog.LemonHelloView;
import com.dialog.lemondialog.interfaces.LemonHelloActionDelegate;
import com.google.gson.Gson;
import com.gallerel.xiyijiang.bean.ShopBean;
import com.lzy.okgo.utils.OkLogger;

/**
 * Only static members; the private constructor stops instances.
 */
public class AppUtils {
    private AppUtils() {
    }
    //获取imei
    public static String getIMEI(Context context) {
        // A stored value is returned as is, so the identifier stays the same across calls once
        // saved.
        String emil = (String) SPUtils.get(context, "imei", "");

        if (emil.equals("")) {
                    DeviceManager mDevice = new DeviceManager();
                    // On the SQ51 model the id comes from DeviceManager instead of the telephony
                    // service.
                    if (android.os.Build.MODEL.equals("SQ51")) {
                        String sn = mDevice.getDeviceId();
                        emil = sn;
                        OkLogger.i("----->优博讯----》" + sn);
                    } else {
                        OkLogger.i("----->第一次为空----》");
                            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            try {
                            // From API 23 the id of slot 0 is read; older versions use the
                            // no-argument call.
                            if (Build.VERSION.SDK_INT >= 23) {
                                emil = tm.getDeviceId(0);
                                OkLogger.i("----->TelephonyManager.PHONE_TYPE_NONE----》" + emil);
                            } else {
                                    emil = tm.getDeviceId();
                                }
                            } catch (SecurityException e) {
                                // Without phone-state permission the read throws
                                // SecurityException; null here leads to the generated fallback
                                // below.
                                emil = null;
                            }

                        OkLogger.i("----->getDeviceId----》" + emil);
                    }
                    if (emil == null || emil.equals("")) {
                        // The fallback is the MD5 of the model plus the current time, so two first
                        // runs give different values. Saving it below makes it stick for later
                        // calls.
                        emil = MD5Utils.encode(Build.MODEL + System.currentTimeMillis());
                    }
                    SPUtils.put(context, "imei", emil);
        }
        return emil;
    }

    public static String getVersion(Context context) {
        // Stays the empty string if the package lookup throws.
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
         e.printStackTrace();
        }
        return version;
    }
    public static int getVersionCode(Context context) {
        // Returned when the lookup fails, in place of a real version code.
        int version = 999999;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return version;
    }

    //获取门店信息
    public static ShopBean getShopBean(Context context){
        // With nothing stored the input is the empty string, and Gson returns null for it, so
        // callers get null rather than an empty ShopBean.
        String shopdata = (String) SPUtils.get(context, "shopData", "");
        Gson gson = new Gson();
        ShopBean shopBeans = gson.fromJson(shopdata, ShopBean.class);
        return shopBeans;
    }

    /**
     * The first action only hides the dialog; the second hides it and, once hiding ends, opens a
     * permission screen.
     */
    public static void getSettingFloatingWindow(final Context context){
        LemonHelloInfo info1 = new LemonHelloInfo()
                .setTitle("本应用无悬浮窗权限，请手动开启。")
                .setContent("")
                .addAction(new LemonHelloAction("放弃", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick( LemonHelloView helloView,  LemonHelloInfo helloInfo,  LemonHelloAction helloAction) {
                        helloView.hide(null);//点击 隐藏当前 info tips 框
                    }
                }))
                .addAction(new LemonHelloAction("去开启", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide(new LemonHelloView.HideEndBack() {
                            @Override
                            public void back() {
                                try {
                                    //通过Build.BRAND获取（手机）品牌
                                    String device_model = android.os.Build.BRAND;
                                    OkLogger.i("型号-->"+device_model);
                                    // The Meizu brand gets its own security app page, with this
                                    // package name passed as an extra. FLAG_ACTIVITY_NEW_TASK lets
                                    // it start from a context that is not an Activity.
                                    if (device_model.equals("Meizu")) {
                                        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                                        intent.setClassName("com.meizu.safe","com.meizu.safe.security.AppSecActivity");
                                        intent.putExtra("packageName",context.getPackageName());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }else {
                                        Intent intent = new Intent();
                                        // Other brands open the system overlay-permission screen
                                        // for this package; any exception while launching is
                                        // swallowed below.
                                        intent.setAction(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                                        context.startActivity(intent);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });//点击 隐藏当前 info tips 框, 执行监听


                    }
                }));
        info1.show(context);
    }
    public static boolean isPkgInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for an unknown name, which ends as
            // false.
            packageInfo = packageManager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * 判断设备类型
     * @param context
     * 上下文
     * @return 2:SQ51 设备,1:手机,3:平板
     */
    public static int isPadOrModelOrPhone(Context context) {
        int type;
        // The SQ51 model is recognised by its name before any screen check.
        if (android.os.Build.MODEL.equals("SQ51")) {
            type=2;
        }else {
            // Masks the screen size bits: small, normal or undefined give 1 (phone), and large or
            // xlarge give 3 (tablet).
            type = (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 3;

        }
        return type;
    }
}
