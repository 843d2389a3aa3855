package wj.utils;

import com.fenvabex.utils.SPUtils;

/** Whether the game's purchase went through; kept across launches. */
public class IAPState {
    private static final String KEY_IAP_SUCCESS = "iap.success";

    public static boolean isIapSuccess() {
        return SPUtils.getInstance().getBoolean(KEY_IAP_SUCCESS, false);
    }

    public static void iapSuccess() {
        SPUtils.getInstance().put(KEY_IAP_SUCCESS, true);
    }
}
