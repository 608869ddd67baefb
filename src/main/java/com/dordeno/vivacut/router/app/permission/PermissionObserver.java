package com.dordeno.vivacut.router.app.permission;

/**
 * 权限请求通知观察者
 */
public interface PermissionObserver {
    /**
     * 权限请求结果回调
     *
     * @param type    权限类型
     * @param hasPerm 当前权限是否已申请
     */
    void onPermissionResult(PermissionType type, boolean hasPerm);

    /**
     * STORAGE is the only type, so any new permission kind needs a new constant here.
     */
    enum PermissionType {
        STORAGE //存储权限
    }
}
