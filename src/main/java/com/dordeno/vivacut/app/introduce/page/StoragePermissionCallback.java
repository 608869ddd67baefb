package com.dordeno.vivacut.app.introduce.page;

import b.a.l_2;

import com.dordeno.vivacut.router.app.permission.PermissionCallback;

/**
 * @description: 申请sdcard授予权限
 */
public final class StoragePermissionCallback implements PermissionCallback {
    final b.a.e.d_2<Boolean> consumer;

    StoragePermissionCallback(b.a.e.d_2<Boolean> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onGrant() {
        l_2.a(PermissionGrantEmitter.INSTANCE).j(this.consumer);
    }

    @Override
    public void onDenied() {
    }

}
