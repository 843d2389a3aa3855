/*
 * Adapts the shared WJUtils base to the Huawei channel by wiring HMS in-app purchase, HMS account
 * sign-in and an ad executor into the base lifecycle and message handling. start() registers for
 * ad JNI callbacks and creates the ad executor, registerIap() reads the app ID and builds HmsIAP,
 * and onStart() builds the HmsID sign-in service, while the activity hooks forward to the ad
 * executor. Native code reaches the class through onHandleMessage and onHandleRetStringMessage,
 * which dispatch on numeric message types. Purchase results come back through onActivityResult
 * into HmsIAP, which has this object as its pay callback. A success records IAPState and removes
 * ads, after which adAlreadyShield suppresses further ads.
 */
package com.fenvabex.libhuawei;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.json.Iap;
import com.fenvabex.changsjads.ChuanSJADSExecutor;
import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.ChartboostLevel;
import com.fenvabex.jni.JNIAdHandler;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.IAPState;
import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;
import wj.utils.XmlUtils;
import wj.utils.listener.ILoginCallback;
import wj.utils.listener.IPayCallBack;
import wj.utils.support.HmsIAP;
import wj.utils.support.HmsID;
import wj.utils.support.IapRequestHelper;

/**
 * Acts as the ad JNI listener, the HmsIAP pay callback and the HmsID login callback, so all three
 * result streams land in this one object.
 */
public class WJUtilsHW extends WJUtils implements JNIAdHandler, IPayCallBack, ILoginCallback {

    // 邮件内容中的Google Play地址在华为渠道下替换为华为应用市场地址
    private static final String GOOGLE_PLAY_URL = "https://play.google.com/";
    /**
     * Replaces the Google Play address and everything after it in mail content on the HUAWEI_GAME
     * channel; see sendMail.
     */
    private static final String HUAWEI_STORE_URL = "http://app.hicloud.com/";
    /**
     * Null until registerIap runs; onActivityResult and message 137 check for null before using
     * it.
     */
    private HmsIAP hmsIap;
    /**
     * Created in onStart through registerIDService; logIn and logOut dereference it, so they only
     * work after onStart.
     */
    private HmsID hmsID;
    /**
     * Read from manifest meta-data in registerIap and sent as applicationID with every payment
     * request.
     */
    private String huaweiAppId;
    private RelativeLayout huaweiSignInButtonContainer = null; // 创建华为的登录按钮父容器，用于设置按钮的位置
    private ImageButton huaweiSignInButton = null; // 创建华为的登录按钮
    /**
     * Only changed through setHuaweiSignInStatus, which also updates the button icon; the click
     * handler reads it to choose between sign-in and sign-out.
     */
    private boolean huaweiSignInStatus = false; // 记录华为账号登录状态（true:已登录账号，false:未登录账号）
    /**
     * Created in start(); the lifecycle hooks and ad messages use it without null checks, so start
     * must run before them.
     */
    private ChuanSJADSExecutor mSjadsExecutorAd;

    @Override
    public String getPlatformName() {
        return "";
    }

    @Override
    public String getStoreName() {
        return "HUAWEI";
    }

    public WJUtilsHW(){
        LogUtils.D("INTO THIS WJUtilsHW");
    }

    /**
     * Start WJUtils Modules And Implement JniListener Interface
     *
     * @param wjui MainActivity, implement
     *             {@link WJUtilsInterface}
     */
    @Override
    public void start(WJUtilsInterface wjui) {
        // The base start runs before the ad executor is built from getActivity().
        super.start(wjui);

        AdUtils.addAdJniListener(this);
        mSjadsExecutorAd = new ChuanSJADSExecutor(getActivity());
        mSjadsExecutorAd.onCreate();
        // Turns on HiAnalytics logging and clears collected analytics data on every start.
        HiAnalyticsTools.enableLog();
        HiAnalytics.getInstance(getActivity()).resetAnalyticsData();
    }

    @Override
    public void registerNotification() {
    }

    @Override
    public void registerIap() {
        // The app ID is read before HmsIAP is built, so later payment requests carry it.
        getHWAppId();
        hmsIap = new HmsIAP(getActivity().getApplicationContext(),getActivity());
        hmsIap.setPayCallBack(this);
        IapRequestHelper.initIap(getActivity(), hmsIap, activityInterface);
    }

    @Override
    public void showChartboost(ChartboostLevel level) {
        // A null level shows nothing.
        if (level != null) {
            switch (level) {
                case LEVEL_CLICK_PLAY_BUTTON:
                    // The play-button interstitial is skipped on the first app open and once a
                    // purchase has shielded ads.
                    if (isFirstOpen()) {
                        return;
                    }
                    if (adAlreadyShield()) {
                        return;
                    }
                    mSjadsExecutorAd.showInter();
                    break;
                case LEVEL_RESUME:
                    if (adAlreadyShield()) {
                        return;
                    }
                    // With no break, a resume whose gap since pause exceeds 90000 falls through to
                    // the shared branch below; paused at 1000 and resumed at 50000 gives 49000, so
                    // no ad is shown.
                    if (onResumeTime - onPausedTime <= 90000) {
                        return;
                    }
                // Shared branch for picture, loading and long-resume levels: one interstitial
                // unless ads are shielded.
                case LEVEL_PICTURE:
                case LEVEL_LOADING_IN_GAME:
                case LEVEL_LOADING_OUT_GAME:
                    if (adAlreadyShield()) {
                        return;
                    }
                    mSjadsExecutorAd.showInter();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void requestIap(String iapObject) {
        if (!DeviceUtils.isNetworkConnected()) {
            ToastUtils.show("支付失败，网络连接错误！");
        }
        if (iapObject == null) {
            LogUtils.E("Error: Iap Call back value is null.");
            return;
        }

        // Only the product ID before the first comma is used, so "pid_a,extra" becomes "pid_a".
        if (iapObject.contains(",")) {
            iapObject = iapObject.split(",")[0];
        }

        // 根据PID获取商品的相关信息
        XmlUtils.IapInfo iapInfo = XmlUtils.getInstance(getActivity()).getIapInfoByPID(iapObject);
        // An unknown product ID ends the request without calling the payment SDK.
        if (iapInfo == null) {
            LogUtils.E("Error: get IAP info failed." + iapObject);
            return;
        }
        // 封装商品信息，调用华为SDK的支付方法进行支付

        // 商品描述和名称
        Map<String, Object> payInfo = new HashMap<>();
        payInfo.put("productDesc", iapInfo.getProductDescription());
        payInfo.put("productName", iapInfo.getProductName());

        // 开发者私有参数，携带商品ID
        JSONObject extReserved = new JSONObject();
        // If building the JSON fails, extReserved is left out of payInfo but the payment still
        // goes ahead.
        try {
            extReserved.put("productId", iapInfo.getProductID());
            payInfo.put("extReserved", extReserved.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 商品价格
        payInfo.put("amount", iapInfo.getProductPrice());
        payInfo.put("applicationID", huaweiAppId);
        hmsIap.pay(payInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 注册服务
        registerIDService();

        // Product info is synced on every start and again on every resume.
        syncIapInfoFormServer("http://iap.vendor.example/huawei");
    }

    @Override
    public void onResume() {
        super.onResume();
        syncIapInfoFormServer("http://iap.vendor.example/huawei");
    }

    private void getHWAppId() {
        LogUtils.D("get HuaWei AppId");
        huaweiAppId = AppInfoUtils.getMetaDataString("com.huawei.hms.client.appid");
        // Only an empty value shows the error dialog; huaweiAppId keeps that value and is still
        // sent with payments.
        if ("".equals(huaweiAppId)) {
            showMsgDialog("错误|请在AndroidManifest.xml中配置华为应用ID.");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void unRegisterIap() {

    }

    private void registerIDService() {
        hmsID = new HmsID(getActivity());
        hmsID.setLoginCallback(this);
        // Update check runs right after the sign-in service is created and the callback is
        // attached.
        hmsID.checkUpdate();
    }

    private void logIn() {
        hmsID.signIn();
    }

    private void logOut() {
        hmsID.signOut();
    }

    @Override
    public void extractObbFile() {
    }

    @Override
    protected void onActivityCreate() {
    }

    @Override
    protected void onActivityStart() {
        mSjadsExecutorAd.onStart();
    }

    @Override
    protected void onActivityStop() {
        mSjadsExecutorAd.onStop();

    }

    @Override
    protected void onActivityPause() {
        mSjadsExecutorAd.onPause();
    }

    @Override
    protected void onActivityResume() {
        mSjadsExecutorAd.onResume();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mSjadsExecutorAd.onDestroy();
    }

    @Override
    protected boolean canExitGame() {
        return true;
    }

    @Override
    protected String getPlatformMoreGameUrl(){
        return null;
    }

    private boolean adAlreadyShield() {
        // Ads count as shielded once IAPState records any successful purchase, so one purchase
        // stops every ad path guarded by this check.
        return IAPState.isIapSuccess();
    }

    /**
     * 描述: send mail.
     */
    public static void sendMail(String str_mail) {
        /*
         * str_mail = recipient|subject|content|attachment
		 */
        String parts[] = str_mail.split("\\|");

        // set recipient
        String Recipient = null;
        if (!"".equals(parts[0]))
            Recipient = parts[0];

        // set subject
        String Subject = null;
        if (parts.length >= 2)
            Subject = parts[1];

        // set content
        String Content = null;

        if (parts.length >= 3)
            Content = parts[2];

        // set attachment

        String FileAttachment = null;
        if (parts.length >= 4)
            FileAttachment = parts[3];

        if ("HUAWEI_GAME".equals(AppInfoUtils.getFenvabexChannel()) && Content != null
                && Content.contains(GOOGLE_PLAY_URL)) {
            Content = Content.substring(0, Content.indexOf(GOOGLE_PLAY_URL)) + HUAWEI_STORE_URL + "app/C" + AppInfoUtils.getMetaDataString("com.huawei.hms.client.appid");
        }
        // Hands the parsed parts to the base class sendMail overload that takes a recipient array.
        sendMail(null != Recipient ? new String[]{Recipient} : null, Subject, Content, FileAttachment);
    }

    private void showSignInButton() { // 显示登录按钮
        LogUtils.D("Show HuaWei Sign In Button.");
        // The first call builds the container and button; later calls only make the existing
        // container visible again.
        if (huaweiSignInButtonContainer == null) {
            huaweiSignInButtonContainer = new RelativeLayout(getActivity());
            // Sizes in dp are converted to pixels so the 40dp button and 7dp margin look the same
            // across screen densities.
            int buttonSize = ConvertUtils.dip2px(40);
            int margin = ConvertUtils.dip2px(7);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Packages whose name contains "pethospital" get the button in the top-left corner;
            // all others get it in the top-right.
            if (showButtonLeft()) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.setMargins(margin, margin, 0, 0);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, margin, margin, 0);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The container is attached to the base class layout before the button is added into
            // it.
            getAbsLayout().addView(huaweiSignInButtonContainer, params);


            huaweiSignInButton = new ImageButton(getActivity());
            huaweiSignInButton.setBackgroundColor(Color.TRANSPARENT);
            huaweiSignInButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            huaweiSignInButton.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams relaParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            huaweiSignInButton.setLayoutParams(relaParams);
            // Shows the icon that matches the sign-in status already held, which a login callback
            // may have set before the button existed.
            setHuaweiSignInStatus(huaweiSignInStatus);
            huaweiSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the container is hidden, so a hidden button cannot
                    // start sign-in or sign-out.
                    if (huaweiSignInButtonContainer.getVisibility() == View.INVISIBLE) {
                        return;
                    } else if (huaweiSignInStatus) {
                        // 已登录状态，调用登出接口
                        logOut();
                    } else {
                        // 未登录状态，调用登录接口
                        logIn();
                    }
                }
            });
            huaweiSignInButtonContainer.addView(huaweiSignInButton);
        } else {
            huaweiSignInButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    private boolean showButtonLeft() {
        return getPackageName().contains("pethospital");
    }

    private void hideSignInButton() { // 隐藏登录按钮
        LogUtils.D("Hide HuaWei Sign In Button.");
        if (huaweiSignInButtonContainer != null) {
            // Hiding keeps the views, so a later showSignInButton only flips visibility back.
            huaweiSignInButtonContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void setHuaweiSignInStatus(final boolean status) {
        // 设置华为登录状态
        this.huaweiSignInStatus = status;

        // The icon change is posted to the button's message queue, so the view is updated from its
        // own thread whichever thread delivers the callback.
        huaweiSignInButton.post(new Runnable() {
            @Override
            public void run() {
                if (huaweiSignInButton != null) {
                    huaweiSignInButton.setImageResource(huaweiSignInStatus ? wj.utils.java.huawei.R.drawable.logout
                            : wj.utils.java.huawei.R.drawable.login);
                }
            }
        });
    }

    @Override
    public void paySuccess(String inAppSignature) {
        WJUtils.alert("购买成功", "您已经成功购买此产品");
        // Order matters: the base class records the purchase, IAPState is set so adAlreadyShield
        // turns true, then existing ads are removed.
        iapSuccess(inAppSignature);
        IAPState.iapSuccess();
        mSjadsExecutorAd.removeAllAd();
    }

    @Override
    public void payFailed(int retCode) {
        WJUtils.alert("购买失败", "请稍后重试");
        LogUtils.E("pay failed. " + retCode);
    }

    /**
     * Same success steps as paySuccess but with no alert, for purchases confirmed by a check
     * instead of a live payment.
     */
    @Override
    public void checkPaySuccess(String inAppSignature) {
        // 检查是否购买成功
        LogUtils.D("checkPaySuccess: " + inAppSignature);
        iapSuccess(inAppSignature);
        IAPState.iapSuccess();
        mSjadsExecutorAd.removeAllAd();
    }

    @Override
    public void checkPayFailed(int retCode) {
        LogUtils.E("check pay failed. " + retCode);
    }

    @Override
    public void onLoginSuccess() {
        setHuaweiSignInStatus(true); // 设置登录状态为true，方便在点击登录按钮的时候调用登出接口
    }

    @Override
    public void onLoginFailed(int retCode) {
        setHuaweiSignInStatus(false); // 设置登录状态为false，登录失败时仍显示未登录按钮（状态恢复）
        LogUtils.E("login in failed. " + retCode);
    }

    @Override
    public void onLogOutSuccess() {
        // The sign-out message is shown before the status and icon return to the signed-out state.
        WJUtils.alert("", "华为帐号退出登录成功");
        setHuaweiSignInStatus(false); // 设置登录状态为false
    }

    @Override
    public void onLogOutFailed(int retCode) {
        LogUtils.E("login out failed. " + retCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4001 is handled here; the base class has already seen every result.
        switch (requestCode) {
            case 4001:
                if (data == null) {

                } else {
                    // 处理内购返回结果，从支付结果中获取buyResultInfo对象
                    BuyResultInfo buyResultInfo = Iap.getIapClient(getActivity()).getBuyResultInfoFromIntent(data);
                    // Without a payment object the result is dropped.
                    if (hmsIap == null) {
                        return;
                    }
                    // Return codes 60000 and 60051 are reported as failures and 0 as success; any
                    // other code reports nothing.
                    if (buyResultInfo.getReturnCode() == 60000) {
                        hmsIap.payFailed(buyResultInfo.getReturnCode());
                    } else if (buyResultInfo.getReturnCode() == 60051) {
                        hmsIap.payFailed(buyResultInfo.getReturnCode());
                    } else if (buyResultInfo.getReturnCode() == 0) { // 购买成功！
                        hmsIap.paySuccess(buyResultInfo.getInAppPurchaseData());
                        // After a success the purchase is consumed using its data and signature.
                        IapRequestHelper.consumePurchase(getActivity(),
                                buyResultInfo.getInAppPurchaseData(),
                                buyResultInfo.getInAppDataSignature());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String onHandleRetStringMessage(int msgType, String param) {
        String result = null;
        if (msgType == 36 || msgType == 57) {
            // banner广告是否显示
            if (adAlreadyShield()) {
                // Once ads are shielded the banner is reported as not shown.
                result = "N";
            } else {
                result = mSjadsExecutorAd.bannerIsShown();
            }
        } else if (msgType == 52) {
            // 激励视频是否加载完成
            if (DeviceUtils.isNetworkConnected()) {
                result = mSjadsExecutorAd.rewardedIsLoaded();
            } else {
                // Offline, the rewarded video is reported as not loaded without asking the ad
                // executor.
                result = "0";
            }
        } else if (msgType == 102) {
            // banner广告实际显示宽高
            if (adAlreadyShield()) {
                // Shielded ads report a zero size and skip the fallback to the base class.
                return "{0,0}";
            }
            result = mSjadsExecutorAd.getBannerWH();
        } else if (msgType == 105) {
            // 设备标识
            result = DeviceUtils.getDeviceIdentifiers();
        } else if (msgType == 136) {
            // Type 136 always answers "Y".
            result = "Y";
        }

        // A null result falls back to the base class, so unknown types and null ad answers are
        // still handled there.
        if (result != null) {
            return result;
        } else {
            return super.onHandleRetStringMessage(msgType, param);
        }
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        // The base class gets first chance; message types it handles never reach the ad executor.
        if (super.onHandleMessage(msg)) return true;

        int messageType = msg.what;
        String msgParam = msg.getData().getString("param");
        // The parameter is passed to the ad executor for every message before the switch,
        // including messages that show no ad.
        mSjadsExecutorAd.setParams(msgParam);
        switch (messageType) {
            case 2:
                // 发送邮箱
                sendMail(msgParam);
                break;
            case 12:
                // 展示banner广告
                if (adAlreadyShield()) {
                    break;
                }
                mSjadsExecutorAd.setParams(msgParam);
                mSjadsExecutorAd.showBanner();
                break;
            case 13:
                // 隐藏banner广告
                if (adAlreadyShield()) {
                    break;
                }
                mSjadsExecutorAd.hideBanner();
                break;
            case 31:
                // 播放插屏广告
                if (adAlreadyShield()) {
                    break;
                }
                LogUtils.D("play chartBoost...");
                mSjadsExecutorAd.showInter();
                break;
            case 35:
                // 隐藏banner广告
                mSjadsExecutorAd.hideBanner();
                break;
            case 51:
                // 播放激励视频
                LogUtils.D("play video: " + nativeIsV2());
                // nativeIsV2 chooses between a rewarded video and a plain interstitial; neither
                // choice checks whether ads are shielded.
                if (nativeIsV2()) {
                    mSjadsExecutorAd.showRewarded();
                } else {
                    mSjadsExecutorAd.showInter();
                }
                break;
            case 115:
                // 显示登录按钮
                showSignInButton();
                break;
            case 116:
                // 隐藏登录按钮
                hideSignInButton();
                break;
            case 135:
                // 游戏播放过场动画
                if (adAlreadyShield()) {
                    break;
                } else {
                    mSjadsExecutorAd.showInter();
                }
                break;
            case 137:
                // Purchases are only rechecked for Unity hosts that already have a payment object.
                if (activityInterface.isUnity() && hmsIap != null) {
                    LogUtils.D("check iap purchase finish.");
                    hmsIap.checkPayByOnCreate();
                }
                // Type 137 returns false even after the check, so callers treat it as unhandled.
                return false;
            default:
                return false;
        }

        // Every matched case, including one that skipped its ad because ads are shielded, reports
        // the message as handled.
        return true;
    }

}
