// Stand-in for the JPush push SDK: a plain replacement written from the app's calls; no push service is reached.
// A custom message reaches the app as the broadcast ACTION_MESSAGE_RECEIVED (sent here by tests, as the
// push service would), carrying the message text and its content type.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_RID = "registration_id";

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";

    public static void init(Context context) {
    }

    /**
     * A per-install id: made once, kept in SharedPreferences, and the same on every later call.
     */
    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String rid = sp.getString(KEY_RID, null);
        if (rid == null) {
            rid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_RID, rid).commit();
        }
        return rid;
    }
}
