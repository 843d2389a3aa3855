package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.SPUtils;

import java.io.File;

/**
 * The base of a channel's utilities: the game's activity hands itself over through start(), and
 * the game reaches it through the static entry points sendMessage, sendMessageWithRet and, for a
 * purchase, message MSG_IAP.
 */
public abstract class WJUtils {
    /** The game asks for a purchase of the product id in the param ("id,..."). */
    public static final int MSG_IAP = 1;
    /** The event by which call_cpp_back tells the game of a purchase. */
    public static final int EVENT_IAP_SUCCESS = 1;
    private static final String KEY_OPENED = "app.opened";
    private static WJUtils instance;

    protected WJUtilsInterface activityInterface;
    protected long onResumeTime;
    protected long onPausedTime;
    private Activity activity;
    private Handler handler;
    private RelativeLayout absLayout;
    private boolean firstOpen;

    public static WJUtils getInstance() {
        return instance;
    }

    public WJUtilsInterface getInterface() {
        return activityInterface;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPackageName() {
        return activity.getPackageName();
    }

    /** A layer over the game's content for WJUtils' own buttons. */
    public RelativeLayout getAbsLayout() {
        return absLayout;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    /**
     * @param wjui the game's activity
     */
    public void start(WJUtilsInterface wjui) {
        instance = this;
        activityInterface = wjui;
        activity = (Activity) wjui;
        firstOpen = !SPUtils.getInstance().getBoolean(KEY_OPENED, false);
        SPUtils.getInstance().put(KEY_OPENED, true);
        absLayout = new RelativeLayout(activity);
        activity.addContentView(absLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler = new Handler(Looper.getMainLooper(), this::onHandleMessage);
        registerIap();
        registerNotification();
        extractObbFile();
        onActivityCreate();
    }

    public void onStart() {
        onActivityStart();
    }

    public void onResume() {
        onResumeTime = System.currentTimeMillis();
        onActivityResume();
    }

    public void onPause() {
        onPausedTime = System.currentTimeMillis();
        onActivityPause();
    }

    public void onStop() {
        onActivityStop();
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The game's entry: handles the message on the main thread; the param is read under "param". */
    public static void sendMessage(int msgType, String param) {
        Message msg = instance.handler.obtainMessage(msgType);
        Bundle data = new Bundle();
        data.putString("param", param);
        msg.setData(data);
        msg.sendToTarget();
    }

    /** The game's entry for a query. */
    public static String sendMessageWithRet(int msgType, String param) {
        return instance.onHandleRetStringMessage(msgType, param);
    }

    /** Hands an event to the game. */
    public static void call_cpp_back(int code, String adType, int event) {
        WJUtils utils = getInstance();
        if (utils != null && utils.getInterface() != null) {
            utils.getInterface().callEngine(code, adType, event);
        }
    }

    public boolean nativeIsV2() {
        return activityInterface.isV2();
    }

    protected boolean onHandleMessage(Message msg) {
        if (msg.what == MSG_IAP) {
            requestIap(msg.getData().getString("param"));
            return true;
        }
        return false;
    }

    protected String onHandleRetStringMessage(int msgType, String param) {
        return "";
    }

    /** Tells the game that the purchase went through. */
    public void iapSuccess(String data) {
        call_cpp_back(0, data, EVENT_IAP_SUCCESS);
    }

    /** Fetches the IAP info (the IAP XML's format) in the background; XmlUtils serves it once arrived. */
    public void syncIapInfoFormServer(String url) {
        Context context = activity.getApplicationContext();
        new Thread(() -> {
            try {
                XmlUtils.getInstance(context).update(AdManager.fetch(url));
            } catch (Exception e) {
                LogUtils.E("sync iap info failed. " + e);
            }
        }).start();
    }

    /** @param msg "title|message" */
    public void showMsgDialog(String msg) {
        String[] parts = msg.split("\\|", 2);
        alert(parts[0], parts.length > 1 ? parts[1] : "");
    }

    public static void alert(final String title, final String msg) {
        final Activity activity = instance.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    /** Opens a mail app with the mail filled in; each part may be null. */
    public static void sendMail(String[] to, String subject, String content, String attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(attachment)));
        }
        instance.activity.startActivity(intent);
    }

    public abstract String getPlatformName();

    public abstract String getStoreName();

    public abstract void registerNotification();

    public abstract void registerIap();

    public abstract void unRegisterIap();

    public abstract void extractObbFile();

    protected abstract void requestIap(String iapObject);

    protected abstract boolean canExitGame();

    protected abstract String getPlatformMoreGameUrl();

    protected abstract void onActivityCreate();

    protected abstract void onActivityStart();

    protected abstract void onActivityStop();

    protected abstract void onActivityPause();

    protected abstract void onActivityResume();
}
