/*
 * A callback receiving the result of a permission step, annotated non-null.
 */
package com.fenvabex.utils.permission;

import androidx.annotation.NonNull;

public interface Action<T> {
    void onAction(@NonNull T data);
}
