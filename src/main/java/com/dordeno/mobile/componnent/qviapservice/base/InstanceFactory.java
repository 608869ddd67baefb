/*
 * Zero-argument Kotlin function object that IapSdk's Lazy invokes once to build the singleton.
 */
package com.dordeno.mobile.componnent.qviapservice.base;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InstanceFactory extends Lambda<IapSdk> implements Function0<IapSdk> {

    public static final InstanceFactory INSTANCE = new InstanceFactory();

    InstanceFactory() {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
    }

    @Override
    public IapSdk invoke() {
        return createInstance();
    }

    public final IapSdk createInstance() {
        return new IapSdk(null);
    }
}
