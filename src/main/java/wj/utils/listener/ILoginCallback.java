/*
 * Login and logout callbacks; each failure carries a return code.
 */
package wj.utils.listener;

public interface ILoginCallback {
    void onLoginSuccess();

    void onLoginFailed(int retCode);

    void onLogOutSuccess();

    void onLogOutFailed(int retCode);
}
