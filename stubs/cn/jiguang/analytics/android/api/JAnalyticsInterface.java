// Stand-in for the JAnalytics SDK: a plain replacement written from the app's calls; it only keeps the application context.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {
    /**
     * The application context given to init; the app reads its resources through it.
     */
    public static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
