package com.huawei.hms.analytics;

/** Stand-in for the Huawei SDK's analytics tools: switches on the analytics' log. */
public class HiAnalyticsTools {
    static boolean logEnabled;

    public static void enableLog() {
        logEnabled = true;
    }
}
