package com.dordeno.vivacut.editor.stage.clipedit;

import b.a.m;
import b.a.n;

class ClipEditSubscriber implements n {

    private final ClipEditController owner;

    public ClipEditSubscriber(ClipEditController owner) {
        this.owner = owner;
    }


    @Override
    public void a(m emitter) {
        try {
            owner.captureFrameAsync(emitter);
        } catch (Throwable throwable) {
            // Any Throwable from captureFrameAsync, checked ones included, propagates unwrapped.
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails and the original exception is
        // thrown as is.
        throw (T) thrown;
    }
}
