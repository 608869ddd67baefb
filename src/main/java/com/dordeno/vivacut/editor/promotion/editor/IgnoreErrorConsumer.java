/*
 * Shared stateless error handler that receives a stream error and does nothing, so a failed fx
 * chain ends quietly.
 */
package com.dordeno.vivacut.editor.promotion.editor;

import io.reactivex.functions.Consumer;

final class IgnoreErrorConsumer implements Consumer<Throwable> {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    private IgnoreErrorConsumer() {
    }

    @Override
    public final void accept(Throwable th) {
    }
}
