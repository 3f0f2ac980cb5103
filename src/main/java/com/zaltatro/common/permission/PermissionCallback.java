/*
 * A single-method callback; PermissionManager.Request invokes it through MainThreadRunner.
 */
package com.zaltatro.common.permission;

/**
 * Result of a permission request: the permissions concerned (runtime) or null (write settings).
 */
public interface PermissionCallback<T> {
    void onResult(T data);
}
