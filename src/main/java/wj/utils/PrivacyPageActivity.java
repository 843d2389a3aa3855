/*
 * Gate activity run at launch: it drops duplicate launcher starts, makes sure the basic
 * permissions registered by the application are granted, can show the permission notice and
 * privacy-policy dialogs, and then opens the next screen. On API 23 and up startPermissionCheck
 * drives the flow; denials loop back into it, and the settings and rationale dialogs either retry
 * or end the process through exitGame. Dialog pages answer through onAction, which maps each
 * action code to the next step. Every success path ends in toNextActivity, which records privacy
 * acceptance, starts the first target it finds and finishes this activity.
 */
package wj.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.SPUtils;
import com.fenvabex.utils.permission.Action;
import com.fenvabex.utils.permission.Permission;
import com.fenvabex.utils.permission.PermissionUtils;
import com.fenvabex.utils.permission.Rationale;
import com.fenvabex.utils.permission.RequestExecutor;
import com.fenvabex.utils.permission.Setting;
import com.fenvabex.utils.widget.NoNavigationDialog;

import java.util.List;

import wj.utils.base.R;

/**
 * 该Activity的主要功能有：
 * 1.检查权限。
 * 2.显示权限详情弹窗。
 * 3.显示隐私政策弹窗。
 * 4.判断是否需要进入游戏页面。
 */
public class PrivacyPageActivity extends FragmentActivity implements PrivacyDialogFragment.IPrivacyCallback {

    /**
     * Preference key set to true once the privacy step is passed; showPrivacyPolicyPage skips its
     * dialog while it is true.
     */
    private static final String KEY_PRIVACY_POLICY = "privacy.policy";

    // 是否显示权限详情页面和隐私政策页面
    private boolean enablePermissioDetailPage = false;
    private String[] permissionArray;

    /**
     * Routes dialog answers: the notice's button starts the request, agreeing goes on, disagreeing
     * asks to confirm exit, and cancelling that confirmation shows the privacy page again.
     */
    @Override
    public void onAction(int action) {
        if (action == PrivacyDialogFragment.ACTION_PERMISSION_DIALOG_FINISH) {
            requestPermissions();
        } else if (action == PrivacyDialogFragment.ACTION_PRIVACY_DIALOG_POSITIVE) {
            toNextActivity();
        } else if (action == PrivacyDialogFragment.ACTION_PRIVACY_DIALOG_NEGATIVE) {
            showPrivacyPolicyDeniedConfirmPage();
        } else if (action == PrivacyDialogFragment.ACTION_EXIT_DIALOG_POSITIVE) {
            exitGame();
        } else if (action == PrivacyDialogFragment.ACTION_EXIT_DIALOG_NEGATIVE) {
            showPrivacyPolicyPage();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 如果由于应用重启或IPC通信导致Activity重复启动，则直接关闭临时Activity，
        // 交给最初启动的Activity处理
        if (isInvalidIntent()) {
            LogUtils.D("app intent is invalid. ");
            finish();
            return;
        }

        // Below API 23 permissions are granted at install, so the whole check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startPermissionCheck();
        } else {
            LogUtils.D("Since this application target sdk version is lower than 23, skip the permission check.");
            toNextActivity();
        }
    }

    /**
     * 验证Intent是否有效。
     */
    protected boolean isInvalidIntent() {
        boolean isInvalidIntent = false;
        // A launcher MAIN intent arriving when this activity is not the root of its task means the
        // app is already running, so this copy is treated as a duplicate.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            isInvalidIntent = intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN);
        }
        return isInvalidIntent;
    }

    /**
     * 显示权限详情页面。
     */
    private void showPermissionDetailPage() {
        PrivacyDialogFragment fragment = PrivacyDialogFragment.newInstance(PrivacyDialogFragment.DIALOG_PERMISSION);
        fragment.setPrivacyCallback(this);
        fragment.show(getSupportFragmentManager(), "p");
    }

    /**
     * 展示隐私政策页面。
     */
    private void showPrivacyPolicyPage() {
        if (!SPUtils.getInstance().getBoolean(KEY_PRIVACY_POLICY, false)) {
            PrivacyDialogFragment fragment = PrivacyDialogFragment.newInstance(PrivacyDialogFragment.DIALOG_PRIVACY_POLICY);
            fragment.setPrivacyCallback(this);
            fragment.show(getSupportFragmentManager(), "p");
        } else {
            toNextActivity();
        }
    }

    /**
     * 隐私政策未同意确认页面。
     */
    private void showPrivacyPolicyDeniedConfirmPage() {
        PrivacyDialogFragment fragment = PrivacyDialogFragment.newInstance(PrivacyDialogFragment.DIALOG_EXIT_CONFIRMATION);
        fragment.setPrivacyCallback(this);
        fragment.show(getSupportFragmentManager(), "e");
    }

    /**
     * 开启权限检测，判断是否需要显示权限权限列表。
     */
    private void startPermissionCheck() {
        // The zero-length array is only a type hint; toArray allocates one of the right size. An
        // empty permission list skips the request and takes the granted branch.
        permissionArray = ((BaseApplication) getApplication()).getBasicPermissions().toArray(new String[]{});
        if (permissionArray.length > 0 && !PermissionUtils.hasPermissions(this, permissionArray)) {// 有非法权限
            if (enablePermissioDetailPage) {// 展示权限详情提示框
                showPermissionDetailPage();
            } else {// 直接请求权限
                requestPermissions();
            }
        } else {
            if (enablePermissioDetailPage) {// 权限合法，直接弹出隐私政策界面
                showPrivacyPolicyPage();
            } else {// 权限合法，直接跳转
                toNextActivity();
            }
        }
    }

    /**
     * 请求权限。
     */
    private void requestPermissions() {

        // The rationale, when the library shows it, asks the user before the request continues;
        // the outcome then arrives in exactly one of onDenied or onGranted.
        PermissionUtils.with(this)
                .runtime()
                .permission(permissionArray)
                .rationale(new BasicPermissionRationale())
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        // Permissions denied for good can only be enabled in system settings;
                        // otherwise startPermissionCheck asks again, so the request repeats until
                        // granted, sent to settings, or the user quits from a dialog.
                        if (PermissionUtils.hasAlwaysDeniedPermission(PrivacyPageActivity.this, data)) {
                            showSettingDialog(PrivacyPageActivity.this, data);
                        } else {
                            // vivo手机上只拒绝了存储权限时，引导用户去系统设置中开启
                            if (Build.MANUFACTURER.toLowerCase().contains("vivo")
                                    && data.size() == 1
                                    && data.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showSettingDialog(PrivacyPageActivity.this, data);
                            } else {
                                startPermissionCheck();
                            }
                        }
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        requestPermissionSuccess();
                    }
                })
                .start();
    }
    /**
     * 提示用户去系统设置中开启权限。
     */
    private void showSettingDialog(final PrivacyPageActivity activity, final List<String> data) {
        // Turns the permission strings into readable names and lists them one per line inside the
        // message.
        List<String> permissionNames = Permission.transformText(activity, data);
        String message = activity.getString(R.string.msg_permission_rationale_always_failed,
                TextUtils.join("\n", permissionNames));

        new NoNavigationDialog.MyBuilder(activity)
                .setCancelable(false)
                .setTitle(R.string.dialog_title_permission_rationale)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtils.with(activity)
                                        .runtime()
                                        .setting()
                                        .onComeback(new Setting.Action() {
                                            @Override
                                            public void onAction() {
                                                // After returning from settings only the denied list
                                                // is checked again; if any is still missing the
                                                // whole check restarts.
                                                if (PermissionUtils.hasPermissions(activity, data.toArray(new String[]{}))) {
                                                    requestPermissionSuccess();
                                                } else {
                                                    startPermissionCheck();
                                                }
                                            }
                                        })
                                        .start();
                            }
                        })
                .setNegativeButton(R.string.dialog_button_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling here ends the process, since the app does not run
                                // without the permissions.
                                exitGame();
                            }
                        })
                .show();
    }

    /**
     * Same follow-up as the granted branch of startPermissionCheck.
     */
    private void requestPermissionSuccess() {
        if (enablePermissioDetailPage) {// 权限合法，直接弹出隐私政策界面
            showPrivacyPolicyPage();
        } else {// 权限合法，直接跳转
            toNextActivity();
        }
    }

    /**
     * Inner, non-static class so the cancel button can reach exitGame on the activity.
     */
    class BasicPermissionRationale implements Rationale<List<String>> {
        @Override
        public void showRationale(final Context context, List<String> data,
                                  final RequestExecutor executor) {
            List<String> permissionNames = Permission.transformText(context, data);
            String message = context.getString(R.string.msg_permission_rationale,
                    TextUtils.join("\n", permissionNames));

            new NoNavigationDialog.MyBuilder(context)
                    .setCancelable(false)
                    .setTitle(R.string.dialog_title_permission_rationale)
                    .setMessage(message)
                    .setPositiveButton(R.string.dialog_button_continue,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Continues the pending permission request that the rationale
                                    // paused.
                                    executor.execute();
                                }
                            })
                    .setNegativeButton(R.string.dialog_button_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 需要权限的，用户点击了取消，直接退出应用。
                                    exitGame();
                                }
                            })
                    .show();
        }
    }

    /**
     * Finishing first and then killing the process ends everything in it, including the ad
     * libraries started by the application.
     */
    private void exitGame() {
        finish();
        Process.killProcess(Process.myPid());
    }

    private void toNextActivity() {
        // Acceptance is stored only when the dialog steps are enabled, so a later launch skips the
        // privacy page.
        if (enablePermissioDetailPage && !SPUtils.getInstance().getBoolean(KEY_PRIVACY_POLICY, false)) {
            SPUtils.getInstance().put(KEY_PRIVACY_POLICY, true);
        }

        // 准备跳转的目标Activity
        Intent targetSplashActivityIntent = new Intent(getPackageName() + ".splash_activity");
        // Targets are implicit intents whose action is the package name plus a suffix; for package
        // a.b the actions are a.b.splash_activity and a.b.game_activity.
        Intent targetGameActivityIntent = new Intent(getPackageName() + ".game_activity");


        /** 以下为跳转Activity的逻辑。
         * Intent的action：
         **   包名.splash_activity
         **   包名.game_activity
         **
         * 1.优先判断载入页Activity是否存在。
         * 2.其次是游戏Activity判断。
         * 3.上述两个都不存在，则使用com.fenvabex.AppActivity。

         */
        try {

            // If the activity is already finishing, nothing is started and finish is not called
            // again.
            if (isFinishing()) {
                return;
            }


            if (AppInfoUtils.specifiedActivityExist(
                    targetSplashActivityIntent)) {
                startActivity(targetSplashActivityIntent);
            } else if (AppInfoUtils.specifiedActivityExist(
                    targetGameActivityIntent)) {
                startActivity(targetGameActivityIntent);
            } else {
                // Fallback when neither action resolves; if the class cannot be loaded, the
                // exception is printed and the activity still finishes with nothing started.
                startActivity(new Intent(this,
                        Class.forName("com.fenvabex.AppActivity")));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Removes this gate from the back stack so Back from the next screen does not return to
        // it.
        finish();

    }

}
