// Stand-in for the OkGo library: a small working replacement written from the app's calls.
package com.lzy.okgo.utils;

import android.util.Log;

/**
 * Log output of the app and of this OkGo stand-in, under the tag "OkGo" unless one is given.
 */
public class OkLogger {

    private static final String TAG = "OkGo";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
