/*
 * Passes each RxJava error from the pro-feature check to PreviewStageListener.ignoreError, whose
 * body is empty, so errors end there; one shared instance serves subscriptions.
 */
package com.dordeno.vivacut.editor.stage.preview;

import io.reactivex.functions.Consumer;

class ErrorIgnoringConsumer implements Consumer {
    public static final ErrorIgnoringConsumer ERROR_CONSUMER = new ErrorIgnoringConsumer();

    public ErrorIgnoringConsumer() {
    }

    @Override
    public void accept(Object throwable) throws Exception {
        try {
            PreviewStageListener.ignoreError((Throwable) throwable);
        } catch (Throwable error) {
            throw error;
        }
    }
}
