/*
 * Relaunches MainActivity when the Home key is pressed. It acts only on the close-system-dialogs
 * broadcast whose reason extra equals "homekey", and ignores every other intent.
 */
package com.gallerel.xiyijiang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallerel.xiyijiang.ui.activity.home.MainActivity;
import com.lzy.okgo.utils.OkLogger;

/**
 * SQ51 终端的 Home 键：首页在前台时才注册。按下 Home 键时系统发出 ACTION_CLOSE_SYSTEM_DIALOGS
 * （reason 为 homekey），这时把首页重新带回前台，终端始终停留在本应用（SQ51 上返回键也不退出）。
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            OkLogger.i("Home键");
            Intent home = new Intent(context, MainActivity.class);
            // NEW_TASK lets the activity start from a receiver's context. REORDER_TO_FRONT brings
            // an existing MainActivity in its task to the front rather than creating another.
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(home);
        }
    }
}
