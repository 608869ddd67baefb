/*
 * Error callback for the mask pipeline: casts the error to Throwable and passes it to
 * CollageMaskStageView.logError.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import io.reactivex.functions.Consumer;

class ErrorLogConsumer implements Consumer {

    public static final ErrorLogConsumer ERROR_HANDLER = new ErrorLogConsumer();

    @Override
    public void accept(Object o) {
        CollageMaskStageView.logError((Throwable) o);
    }
}
