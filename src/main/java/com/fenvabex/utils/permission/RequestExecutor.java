/*
 * Carries the permission request start() builds, so it can run later or not at all.
 */
package com.fenvabex.utils.permission;

public interface RequestExecutor {
    void execute();
}
