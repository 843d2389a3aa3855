package wj.utils.support;

import android.app.Activity;

import com.fenvabex.utils.LogUtils;
import com.huawei.hms.support.api.iap.json.Iap;

import wj.utils.WJUtilsInterface;

/** Huawei IAP set-up and consumption of delivered purchases. */
public class IapRequestHelper {

    /**
     * Checks that purchases can be made; then a game that is not Unity gets its owned purchases
     * (a Unity game asks for them by message 137 once it is ready).
     */
    public static void initIap(Activity activity, HmsIAP hmsIap, WJUtilsInterface wjui) {
        Iap.getIapClient(activity).isEnvReady((returnCode, result) -> {
            if (returnCode != Iap.OK) {
                LogUtils.E("iap environment not ready. " + returnCode);
            } else if (!wjui.isUnity()) {
                hmsIap.checkPayByOnCreate();
            }
        });
    }

    /** Consumes a delivered purchase, so that it is no longer owned and can be bought again. */
    public static void consumePurchase(Activity activity, String purchaseData, String signature) {
        Iap.getIapClient(activity).consumeOwnedPurchase(purchaseData, signature,
                (returnCode, result) -> LogUtils.D("consume purchase " + returnCode + " " + purchaseData));
    }
}
