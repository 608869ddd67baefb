package com.dordeno.vivacut.app.introduce.page;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits a single {@code true} when the sdcard permission is already held.
 */
final class SdcardGrantEmitter implements ObservableOnSubscribe<Boolean> {
    public static final SdcardGrantEmitter INSTANCE = new SdcardGrantEmitter();

    SdcardGrantEmitter() {
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        emitter.onNext(true);
        emitter.onComplete();
    }
}
