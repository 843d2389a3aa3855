package com.huawei.hms.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Huawei SDK's analytics: its collected data is the app's preferences "hianalytics". */
public class HiAnalytics {
    private final Context context;

    private HiAnalytics(Context context) {
        this.context = context;
    }

    public static HiAnalytics getInstance(Context context) {
        return new HiAnalytics(context);
    }

    public void resetAnalyticsData() {
        context.getSharedPreferences("hianalytics", Context.MODE_PRIVATE).edit().clear().apply();
        if (HiAnalyticsTools.logEnabled) {
            Log.i("HiAnalytics", "data reset");
        }
    }
}
