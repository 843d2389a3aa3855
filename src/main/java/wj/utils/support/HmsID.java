/*
 * Wraps HMS sign-in, sign-out and the update check for one activity, turning each return code into
 * a call on the login callback. setLoginCallback must run before signIn or signOut answer, because
 * both call the callback unconditionally. checkUpdate only logs its code.
 */
package wj.utils.support;

import android.app.Activity;

import com.fenvabex.utils.LogUtils;
import com.huawei.hms.api.HuaweiServices;

import wj.utils.listener.ILoginCallback;

/** HUAWEI ID sign-in and sign-out, and the HMS app update check. */
public class HmsID {
    private final Activity activity;
    private ILoginCallback loginCallback;

    public HmsID(Activity activity) {
        this.activity = activity;
    }

    public void setLoginCallback(ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void checkUpdate() {
        HuaweiServices.checkUpdate(activity, returnCode -> LogUtils.D("hms update check " + returnCode));
    }

    public void signIn() {
        // Only HuaweiServices.OK counts as success; every other code goes to onLoginFailed
        // unchanged.
        HuaweiServices.signIn(activity, returnCode -> {
            if (returnCode == HuaweiServices.OK) {
                loginCallback.onLoginSuccess();
            } else {
                loginCallback.onLoginFailed(returnCode);
            }
        });
    }

    public void signOut() {
        HuaweiServices.signOut(returnCode -> {
            if (returnCode == HuaweiServices.OK) {
                loginCallback.onLogOutSuccess();
            } else {
                loginCallback.onLogOutFailed(returnCode);
            }
        });
    }
}
