package com.huawei.hms.support.api.iap.json;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.huawei.hms.api.HuaweiServices;
import com.huawei.hms.support.api.iap.BuyResultInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Huawei SDK's in-app purchase client. The checkout page is IapActivity; a paid
 * purchase stays owned (kept here, as the store keeps it) until consumed. Answers come on the main
 * thread. Return codes: 0 done, 60000 cancelled, 60005 no network, 60052 not owned.
 */
public class Iap {
    public static final int OK = 0;
    public static final int CANCELED = 60000;
    public static final int NETWORK_ERROR = 60005;
    public static final int NOT_OWNED = 60052;
    /** Owned purchases: purchase data -> signature; main thread only. */
    private static final Map<String, String> owned = new LinkedHashMap<>();
    private final Activity activity;

    public interface Callback<T> {
        void onResult(int returnCode, T result);
    }

    private Iap(Activity activity) {
        this.activity = activity;
    }

    public static Iap getIapClient(Activity activity) {
        return new Iap(activity);
    }

    /** Makes the purchase owned; returns its signature (a SHA-256 of the data). */
    static String own(String purchaseData) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes("UTF-8"));
        owned.put(purchaseData, Base64.encodeToString(hash, Base64.NO_WRAP));
        return owned.get(purchaseData);
    }

    public BuyResultInfo getBuyResultInfoFromIntent(Intent data) {
        return new BuyResultInfo(data.getIntExtra("returnCode", CANCELED),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    /** The checkout page for an order; each entry becomes a String extra. */
    public Intent getPayIntent(Map<String, Object> payInfo) {
        Intent intent = new Intent(activity, IapActivity.class);
        for (Map.Entry<String, Object> entry : payInfo.entrySet()) {
            intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return intent;
    }

    /** Purchases need the store, so the network. */
    public void isEnvReady(Callback<Void> callback) {
        answer(() -> callback.onResult(online() ? OK : NETWORK_ERROR, null));
    }

    public void obtainOwnedPurchases(Callback<List<BuyResultInfo>> callback) {
        answer(() -> {
            List<BuyResultInfo> list = new ArrayList<>();
            for (Map.Entry<String, String> entry : owned.entrySet()) {
                list.add(new BuyResultInfo(OK, entry.getKey(), entry.getValue()));
            }
            callback.onResult(online() ? OK : NETWORK_ERROR, list);
        });
    }

    /** Consumes an owned purchase whose signature matches. */
    public void consumeOwnedPurchase(String purchaseData, String signature, Callback<Void> callback) {
        answer(() -> {
            boolean match = signature != null && signature.equals(owned.get(purchaseData));
            if (online() && match) {
                owned.remove(purchaseData);
            }
            callback.onResult(!online() ? NETWORK_ERROR : match ? OK : NOT_OWNED, null);
        });
    }

    private boolean online() {
        return HuaweiServices.isOnline(activity);
    }

    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
