/*
 * Swallows any Throwable it receives, so an Rx subscription can pass an error handler that does
 * nothing.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import io.reactivex.functions.Consumer;

final class IgnoreErrorConsumer<T> implements Consumer<Throwable> {
    public static final IgnoreErrorConsumer ignoreError = new IgnoreErrorConsumer();

    @Override
    public final void accept(Throwable e) {
    }
}
