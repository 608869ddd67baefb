/*
 * Receives the outcome of a permission request passed to IPermissionDialog.checkPermission.
 */
package com.dordeno.vivacut.router.app.permission;

/**
 * 权限请求处理回调
 */
public interface PermissionCallback {
    void onGrant();

    void onDenied();
}
