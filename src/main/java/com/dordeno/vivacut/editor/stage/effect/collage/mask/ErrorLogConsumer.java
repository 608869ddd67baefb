package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import b.a.e.d_2;

class ErrorLogConsumer implements d_2 {

    /**
     * Shared instance with no state. Every error is only logged.
     */
    public static final ErrorLogConsumer ERROR_HANDLER = new ErrorLogConsumer();

    @Override
    public void accept(Object o) {
        CollageMaskStageView.logError((Throwable) o);
    }
}
