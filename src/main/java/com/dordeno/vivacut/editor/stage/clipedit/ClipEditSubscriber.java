/*
 * Adapts the controller's frame capture to RxJava's ObservableOnSubscribe: each subscription
 * passes its emitter to the owner's captureFrameAsync. Any Throwable thrown there propagates
 * unchanged, without being wrapped.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ClipEditSubscriber implements ObservableOnSubscribe {

    private final ClipEditController owner;

    public ClipEditSubscriber(ClipEditController owner) {
        this.owner = owner;
    }


    @Override
    public void subscribe(ObservableEmitter emitter) {
        try {
            owner.captureFrameAsync(emitter);
        } catch (Throwable throwable) {
            // rethrow never returns, so this throw only satisfies the compiler; the original
            // exception, checked or not, reaches RxJava as it was.
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
