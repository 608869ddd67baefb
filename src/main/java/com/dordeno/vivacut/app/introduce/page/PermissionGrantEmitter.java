package com.dordeno.vivacut.app.introduce.page;

import b.a.m;
import b.a.n;

/**
 * Emits a single {@code true} once the sdcard permission has been granted.
 */
final class PermissionGrantEmitter implements n<Boolean> {
    public static final PermissionGrantEmitter INSTANCE = new PermissionGrantEmitter();

    PermissionGrantEmitter() {
    }

    @Override
    public final void a(m<Boolean> emitter) {
        emitter.M(true);
        emitter.onComplete();
    }
}
