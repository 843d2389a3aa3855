package com.fenvabex.jni;

import android.os.Handler;
import android.os.Looper;

/** The game's entry for interstitials at a ChartboostLevel, handed on to the registered handler. */
public class AdUtils {
    private static JNIAdHandler listener;

    public static void addAdJniListener(JNIAdHandler handler) {
        listener = handler;
    }

    /** Called by the game with the ordinal of a ChartboostLevel; runs on the main thread. */
    public static void showChartboost(final int level) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.showChartboost(ChartboostLevel.values()[level]);
                }
            }
        });
    }
}
