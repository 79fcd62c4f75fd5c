package com.gallerel.xiyijiang.config;

import android.app.Application;

import com.lzy.okgo.OkGo;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

/**
 * The application: keeps itself for GApp.getgApp() and starts the HTTP client, push and
 * analytics at launch. Zhuge is started by MainActivity.
 */
public class GApp extends Application {

    private static GApp gApp;

    public static GApp getgApp() {
        return gApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gApp = this;
        OkGo.getInstance().init(this);
        JPushInterface.init(this);
        JAnalyticsInterface.init(this);
    }
}
