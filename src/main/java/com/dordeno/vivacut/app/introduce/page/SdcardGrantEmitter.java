package com.dordeno.vivacut.app.introduce.page;

import b.a.m;
import b.a.n;

/**
 * Emits a single {@code true} when the sdcard permission is already held.
 */
final class SdcardGrantEmitter implements n<Boolean> {
    public static final SdcardGrantEmitter INSTANCE = new SdcardGrantEmitter();

    SdcardGrantEmitter() {
    }

    @Override
    public final void a(m<Boolean> emitter) {
        emitter.M(true);
        emitter.onComplete();
    }
}
