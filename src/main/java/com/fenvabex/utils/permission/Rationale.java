package com.fenvabex.utils.permission;

import android.content.Context;

/** Shown before the denied permissions are asked for again; executor.execute() goes on asking. */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
