/*
 * Holds the ad platform's app ID and ad unit IDs as static strings, each read by
 * AppInfoUtils.getMetaDataString under a TT_ key once, when the class first loads.
 */
package com.fenvabex.changsjads;

import com.fenvabex.utils.AppInfoUtils;

public class ChanSJID {
    /*******************************穿山甲**********************************/
    public static String APP_ID = AppInfoUtils.getMetaDataString("TT_APP_ID");
    public static String SPLASH_ID = AppInfoUtils.getMetaDataString("TT_SPLASH");
    public static String BANNER_ID = AppInfoUtils.getMetaDataString("TT_BANNER");
    public static String INTER_ID = AppInfoUtils.getMetaDataString("TT_INTER");
    public static String VIDEO_ID = AppInfoUtils.getMetaDataString("TT_VIDEO_REWARDED");
    public static String NATIVE_INTER_ID = AppInfoUtils.getMetaDataString("TT_NATIVE_INTER");
}
