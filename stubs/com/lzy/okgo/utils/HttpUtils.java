// Stand-in for the OkGo library: a small working replacement written from the app's calls.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to the Android main thread, where every callback of a request is called.
 */
public class HttpUtils {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
