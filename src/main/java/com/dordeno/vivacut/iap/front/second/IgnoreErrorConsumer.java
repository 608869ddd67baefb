/*
 * Implements an RxJava error consumer whose accept does nothing, so any error passed to it is
 * dropped.
 */
package com.dordeno.vivacut.iap.front.second;

import io.reactivex.functions.Consumer;

final class IgnoreErrorConsumer<T> implements Consumer<Throwable> {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    @Override
    public final void accept(final Throwable throwable) {
    }
}
