package com.fenvabex.fm.ads.mg;

import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

/** Fetches the ad parameters from the vendor's server, whose address is the meta-data AD_PARAMS_URL. */
public class AdManager {
    private static volatile AdParamInfo adParams;
    private static volatile Thread fetching;

    /** Starts the fetch in the background; the parameters are there once it has arrived. A later init() supersedes it. */
    public static void init() {
        adParams = null;
        final String url = AppInfoUtils.getMetaDataString("AD_PARAMS_URL");
        fetching = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(fetch(url));
                    AdParamInfo params = new AdParamInfo();
                    params.setSdkManageInfo(fill(new AdParamInfo.SDKManageInfo(), json.getJSONObject("sdkManageInfo")));
                    params.setChannelManageInfo(fill(new AdParamInfo.ChannelManageInfo(), json.getJSONObject("channelManageInfo")));
                    if (fetching == Thread.currentThread()) {
                        adParams = params;
                    }
                } catch (Exception e) {
                    LogUtils.E("fetch ad params failed. " + e);
                }
            }
        });
        fetching.start();
    }

    /** The fetched parameters, or null while none have arrived. */
    public static AdParamInfo getAdParams() {
        return adParams;
    }

    /** The body of an HTTP GET as UTF-8 text. */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** Sets each field that the JSON names through its setter. */
    private static <T> T fill(T target, JSONObject json) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && method.getParameterTypes().length == 1) {
                String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                if (json.has(key)) {
                    method.invoke(target, json.get(key));
                }
            }
        }
        return target;
    }
}
