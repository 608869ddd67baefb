/*
 * Bridges the permission dialog's result to an RxJava consumer: a grant emits a single true to it,
 * while a denial emits nothing.
 */
package com.dordeno.vivacut.app.introduce.page;

import io.reactivex.Observable;

import com.dordeno.vivacut.router.app.permission.PermissionCallback;

/**
 * @description: 申请sdcard授予权限
 */
public final class StoragePermissionCallback implements PermissionCallback {
    final io.reactivex.functions.Consumer<Boolean> consumer;

    StoragePermissionCallback(io.reactivex.functions.Consumer<Boolean> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onGrant() {
        // Subscribes without a scheduler, so the consumer runs on whichever thread calls onGrant.
        Observable.create(PermissionGrantEmitter.INSTANCE).subscribe(this.consumer);
    }

    @Override
    public void onDenied() {
    }

}
