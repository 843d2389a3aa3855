package com.fenvabex.utils.permission;

import androidx.fragment.app.FragmentActivity;

/** Opens the app's page in the system settings and calls back when the user comes back. */
public class Setting {
    private final FragmentActivity activity;
    private Action comeback;

    Setting(FragmentActivity activity) {
        this.activity = activity;
    }

    public Setting onComeback(Action comeback) {
        this.comeback = comeback;
        return this;
    }

    public void start() {
        PermissionUtils.RequestFragment.of(activity).openSetting(comeback);
    }

    public interface Action {
        void onAction();
    }
}
