/*
 * Reports results of a checkout and of the owned-purchase check.
 */
package wj.utils.listener;

public interface IPayCallBack {
    void paySuccess(String inAppSignature);

    void payFailed(int retCode);

    void checkPaySuccess(String inAppSignature);

    void checkPayFailed(int retCode);
}
