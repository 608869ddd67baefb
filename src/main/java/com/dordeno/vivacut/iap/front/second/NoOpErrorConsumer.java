/*
 * An RxJava error consumer that ignores every Throwable; the shared instance serves as a
 * do-nothing error handler for subscribe calls.
 */
package com.dordeno.vivacut.iap.front.second;

import io.reactivex.functions.Consumer;

final class NoOpErrorConsumer<T> implements Consumer<Throwable> {
    public static final NoOpErrorConsumer instance = new NoOpErrorConsumer();

    @Override
    public final void accept(Throwable th) {
    }
}
