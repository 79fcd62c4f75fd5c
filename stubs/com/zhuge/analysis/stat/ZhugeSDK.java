// Stand-in for the Zhuge analytics SDK: a plain replacement written from the app's calls; events are only logged.
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ZhugeSDK {
    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private ZhugeSDK() {
    }

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void identify(Context context, String uid, JSONObject properties) {
        Log.d(TAG, "identify " + uid + " " + properties);
    }

    public void track(Context context, String eventName) {
        Log.d(TAG, "track " + eventName);
    }

    public void track(Context context, String eventName, JSONObject properties) {
        Log.d(TAG, "track " + eventName + " " + properties);
    }

    public void flush(Context context) {
    }
}
