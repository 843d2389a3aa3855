/*
 * Hands its Context to AppInfoUtils at creation and keeps a list of permissions, each once, in the
 * order first added.
 */
package wj.utils;

import android.app.Application;

import com.fenvabex.utils.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    private final List<String> basicPermissions = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any utility reads the Context in AppInfoUtils, which is null until then.
        AppInfoUtils.init(this);
    }

    /** A permission that PrivacyPageActivity asks for at startup. */
    public void addBasicPermission(String permission) {
        if (!basicPermissions.contains(permission)) {
            basicPermissions.add(permission);
        }
    }

    /**
     * Returns the list itself, so changes made by the caller show here.
     */
    public List<String> getBasicPermissions() {
        return basicPermissions;
    }
}
