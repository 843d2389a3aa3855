/*
 * Implemented by whatever puts up an interstitial for the ChartboostLevel the game passes.
 */
package com.fenvabex.jni;

public interface JNIAdHandler {
    void showChartboost(ChartboostLevel level);
}
