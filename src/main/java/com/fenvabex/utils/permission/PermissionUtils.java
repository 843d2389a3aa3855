/*
 * Builds a runtime permission request with chained setters; start() checks what is already
 * granted, may show a rationale, and then asks the system through a view-less RequestFragment
 * attached to the activity. The fragment keeps the request and, when the system answers, calls
 * onResult, which checks every permission again and calls the granted or denied action. The same
 * fragment opens the app's settings page and runs a comeback action on return. permission() and
 * onGranted() must be set before start(), since both are read there without checks.
 */
package com.fenvabex.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PermissionUtils.with(activity).runtime().permission(..).rationale(..).onDenied(..).onGranted(..).start(),
 * or .runtime().setting().onComeback(..).start().
 */
public class PermissionUtils {
    private final FragmentActivity activity;
    private String[] permissions;
    private Rationale<List<String>> rationale;
    private Action<List<String>> denied;
    private Action<List<String>> granted;

    private PermissionUtils(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionUtils with(FragmentActivity activity) {
        return new PermissionUtils(activity);
    }

    /**
     * Returns this builder unchanged; it adds nothing but a step in the chain.
     */
    public PermissionUtils runtime() {
        return this;
    }

    /**
     * Starts a separate Setting builder on the same activity; permissions and actions set here are
     * not passed to it.
     */
    public Setting setting() {
        return new Setting(activity);
    }

    public PermissionUtils permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionUtils rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionUtils onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public PermissionUtils onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    /** Grants at once what is held; shows the rationale first for what was refused before. */
    public void start() {
        // Only permissions not yet granted go on; if none are left, granted gets the whole list at
        // once and the system is never asked.
        List<String> deniedList = deniedOf(activity, Arrays.asList(permissions));
        if (deniedList.isEmpty()) {
            granted.onAction(Arrays.asList(permissions));
            return;
        }
        List<String> rationaleList = new ArrayList<>();
        for (String permission : deniedList) {
            // The system wants a rationale only for a permission the user refused before without
            // choosing not to be asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                rationaleList.add(permission);
            }
        }
        // The executor holds the actual request so a rationale can delay it until the user agrees;
        // if the rationale never calls execute(), nothing is asked.
        RequestExecutor executor = new RequestExecutor() {
            @Override
            public void execute() {
                // The fragment asks for all the permissions given, not just the denied ones.
                RequestFragment.of(activity).request(PermissionUtils.this);
            }
        };
        // With no rationale set, or no permission needing one, the request goes out directly.
        if (rationale != null && !rationaleList.isEmpty()) {
            rationale.showRationale(activity, rationaleList, executor);
        } else {
            executor.execute();
        }
    }

    /**
     * Granted gets the full list; denied gets only those still not granted, e.g. CAMERA alone if
     * it was the one refused.
     */
    private void onResult() {
        List<String> deniedList = deniedOf(activity, Arrays.asList(permissions));
        if (deniedList.isEmpty()) {
            granted.onAction(Arrays.asList(permissions));
        } else if (denied != null) {
            denied.onAction(deniedList);
        }
    }

    private static List<String> deniedOf(Context context, List<String> permissions) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    /**
     * With no permissions passed, nothing is denied and the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return deniedOf(context, Arrays.asList(permissions)).isEmpty();
    }

    /** Some permission is denied and the system shows no rationale for it any more. */
    public static boolean hasAlwaysDeniedPermission(FragmentActivity activity, List<String> permissions) {
        // Only denied permissions are checked, so a granted one can never make this true.
        for (String permission : deniedOf(activity, permissions)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** A view-less fragment that asks the system and receives its answers for the activity. */
    public static class RequestFragment extends Fragment {
        /**
         * The fixed tag lets of() find the fragment already added, so an activity keeps one
         * fragment for all requests.
         */
        private static final String TAG = "permission.request";
        /**
         * Separate codes keep the permission answer and the return from settings apart.
         */
        private static final int CODE_REQUEST = 1;
        private static final int CODE_SETTING = 2;
        /**
         * Only the latest request and comeback are kept; a newer call replaces the target of the
         * older one.
         */
        private PermissionUtils request;
        private Setting.Action comeback;

        static RequestFragment of(FragmentActivity activity) {
            FragmentManager fm = activity.getSupportFragmentManager();
            RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                // commitNow attaches the fragment at once, so requestPermissions or
                // startActivityForResult can be called right after.
                fm.beginTransaction().add(fragment, TAG).commitNow();
            }
            return fragment;
        }

        void request(PermissionUtils request) {
            this.request = request;
            requestPermissions(request.permissions, CODE_REQUEST);
        }

        void openSetting(Setting.Action comeback) {
            this.comeback = comeback;
            // Opens the app details screen for this package; the result code is ignored, only the
            // return matters.
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", requireContext().getPackageName(), null)), CODE_SETTING);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The grant results are ignored; onResult checks the permissions again itself.
            if (requestCode == CODE_REQUEST && request != null) {
                request.onResult();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Any return from settings runs the comeback, whatever the user changed there.
            if (requestCode == CODE_SETTING && comeback != null) {
                comeback.onAction();
            }
        }
    }
}
