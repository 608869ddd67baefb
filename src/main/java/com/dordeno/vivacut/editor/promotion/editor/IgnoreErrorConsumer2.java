/*
 * Shared stateless error handler that receives a stream error and does nothing, so a failed
 * transition chain ends quietly.
 */
package com.dordeno.vivacut.editor.promotion.editor;

import io.reactivex.functions.Consumer;

final class IgnoreErrorConsumer2 implements Consumer<Throwable> {
    public static final IgnoreErrorConsumer2 INSTANCE = new IgnoreErrorConsumer2();

    private IgnoreErrorConsumer2() {
    }

    @Override
    public final void accept(Throwable th) {
    }
}
