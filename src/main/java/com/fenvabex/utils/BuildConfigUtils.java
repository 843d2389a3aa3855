package com.fenvabex.utils;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import wj.utils.base.BuildConfig;

public class BuildConfigUtils {

    /** The time of the build in milliseconds, written by the build into BuildConfig. */
    public static long getBuildTime() {
        return BuildConfig.BUILD_TIME;
    }

    /** The game activity's screenOrientation from the manifest: 0 is landscape. */
    public static int getScreenOrientation() {
        try {
            return AppInfoUtils.sContext.getPackageManager().getActivityInfo(
                    new ComponentName(AppInfoUtils.sContext, "com.fenvabex.AppActivity"), 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }
}
