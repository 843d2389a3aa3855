package com.huawei.hms.support.api.iap.json;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the Huawei SDK's checkout page: started with the order as extras, it answers at once
 * and finishes. Nobody pays here: it answers cancelled (60000), unless test code has set
 * {@link #testPaid}; then the order is paid and owned.
 */
public class IapActivity extends Activity {
    /** Set by tests only. */
    public static boolean testPaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent().putExtra("returnCode", testPaid ? Iap.OK : Iap.CANCELED);
        if (testPaid) {
            try {
                JSONObject data = new JSONObject().put("purchaseToken", UUID.randomUUID().toString());
                for (String key : getIntent().getExtras().keySet()) {
                    data.put(key, getIntent().getStringExtra(key));
                }
                result.putExtra("inAppPurchaseData", data.toString())
                        .putExtra("inAppDataSignature", Iap.own(data.toString()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        setResult(testPaid ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}
