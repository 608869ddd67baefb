/*
 * Zero-argument function that builds a new DomesticIap; DomesticIap passes the shared INSTANCE to
 * its lazy holder as the factory.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DomesticFactory extends Lambda implements Function0 {
    public static final DomesticFactory INSTANCE = new DomesticFactory();

    @Override
    public Object invoke() {
        return createIap();
    }

    public final DomesticIap createIap() {
        return new DomesticIap(null);
    }

    DomesticFactory() {
        // Arity 0 matches the single no-argument invoke.
        super(0);
    }
}
