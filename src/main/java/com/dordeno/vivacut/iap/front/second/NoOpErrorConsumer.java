package com.dordeno.vivacut.iap.front.second;

import c.a.e.d_2;

final class NoOpErrorConsumer<T> implements d_2<Throwable> {
    public static final NoOpErrorConsumer instance = new NoOpErrorConsumer();

    @Override
    public final void accept(Throwable th) {
    }
}
