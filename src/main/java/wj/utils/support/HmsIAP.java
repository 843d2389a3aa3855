package wj.utils.support;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.json.Iap;

import java.util.Map;

import wj.utils.listener.IPayCallBack;

/** Huawei in-app purchase: the checkout (answered through onActivityResult(4001)) and owned purchases. */
public class HmsIAP {
    private final Activity activity;
    private IPayCallBack payCallBack;

    public HmsIAP(Context context, Activity activity) {
        this.activity = activity;
    }

    public void setPayCallBack(IPayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    /** @param payInfo productName, productDesc, amount, applicationID, extReserved */
    public void pay(Map<String, Object> payInfo) {
        activity.startActivityForResult(Iap.getIapClient(activity).getPayIntent(payInfo), 4001);
    }

    public void paySuccess(String inAppPurchaseData) {
        payCallBack.paySuccess(inAppPurchaseData);
    }

    public void payFailed(int retCode) {
        payCallBack.payFailed(retCode);
    }

    /** Hands each purchase paid but not yet consumed to the callback, and consumes it. */
    public void checkPayByOnCreate() {
        Iap.getIapClient(activity).obtainOwnedPurchases((returnCode, purchases) -> {
            if (returnCode != Iap.OK) {
                payCallBack.checkPayFailed(returnCode);
                return;
            }
            for (BuyResultInfo purchase : purchases) {
                payCallBack.checkPaySuccess(purchase.getInAppPurchaseData());
                IapRequestHelper.consumePurchase(activity, purchase.getInAppPurchaseData(),
                        purchase.getInAppDataSignature());
            }
        });
    }
}
