package com.dordeno.vivacut.app.introduce.page;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits a single {@code true} once the sdcard permission has been granted.
 */
final class PermissionGrantEmitter implements ObservableOnSubscribe<Boolean> {
    public static final PermissionGrantEmitter INSTANCE = new PermissionGrantEmitter();

    PermissionGrantEmitter() {
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        emitter.onNext(true);
        emitter.onComplete();
    }
}
