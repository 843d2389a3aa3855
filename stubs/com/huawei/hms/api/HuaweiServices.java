package com.huawei.hms.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Huawei SDK's HMS Core services: HUAWEI ID sign-in/sign-out and the app update
 * check, answered on the main thread. Sign-in and the update check need the network; the account
 * stays signed in on the device until signed out. No store is reachable here, so the update check
 * knows no newer version. Return codes: 0 done, 2002 not signed in, 2005 no network.
 */
public class HuaweiServices {
    public static final int OK = 0;
    public static final int NOT_SIGNED_IN = 2002;
    public static final int NETWORK_ERROR = 2005;
    private static boolean signedIn;

    public interface Callback {
        void onResult(int returnCode);
    }

    public static void signIn(Context context, Callback callback) {
        answer(() -> {
            boolean online = isOnline(context);
            signedIn |= online;
            callback.onResult(online ? OK : NETWORK_ERROR);
        });
    }

    public static void signOut(Callback callback) {
        answer(() -> {
            boolean was = signedIn;
            signedIn = false;
            callback.onResult(was ? OK : NOT_SIGNED_IN);
        });
    }

    public static void checkUpdate(Context context, Callback callback) {
        answer(() -> callback.onResult(isOnline(context) ? OK : NETWORK_ERROR));
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
