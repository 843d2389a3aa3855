/*
 * Holds the GDT app id and each ad position id, each read from manifest meta-data once when the
 * class is first used. The fields are not final, so an assignment elsewhere replaces a value,
 * while later meta-data changes are never seen.
 */
package com.fenvabex.ads.gdt;

import com.fenvabex.utils.AppInfoUtils;

/** GDT app and ad unit ids, read once from manifest meta-data when the class loads. */
public class GDTIds {
    public static String APPID = AppInfoUtils.getMetaDataString("GDT_APP_ID");
    public static String GEN_SPLASH = AppInfoUtils.getMetaDataString("GDT_GEN_SPLASH");
    public static String GEN_BANNER = AppInfoUtils.getMetaDataString("GDT_GEN_BANNER");
    public static String NAT_INTER = AppInfoUtils.getMetaDataString("GDT_NAT_INTER");
    public static String REWARD_VIDEO = AppInfoUtils.getMetaDataString("GDT_REWARD_VIDEO");
    public static String REWARDED_NATIVE_INTER = AppInfoUtils.getMetaDataString("GDT_REWARDED_NATIVE_INTER");
    public static String SUPPLEMENT_PROMO = AppInfoUtils.getMetaDataString("GDT_SUPPLEMENT_PROMO");
    public static String SUPPLEMENT_REWARD_VIDEO = AppInfoUtils.getMetaDataString("GDT_SUPPLEMENT_REWARD_VIDEO");
}
