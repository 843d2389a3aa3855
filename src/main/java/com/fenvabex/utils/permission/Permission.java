/*
 * Turns permission strings into names to show the user: phone state and the two storage
 * permissions map to string resources, anything else stays as given.
 */
package com.fenvabex.utils.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import wj.utils.base.R;

public class Permission {

    /** Readable names of the permissions, each name once. */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name;
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                name = context.getString(R.string.permission_name_phone);
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                name = context.getString(R.string.permission_name_storage);
            } else {
                name = permission;
            }
            // Read and write storage share one name, so it appears once; e.g.
            // WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA gives the storage name and the
            // CAMERA string.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
