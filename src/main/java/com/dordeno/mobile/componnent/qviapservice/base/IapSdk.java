/*
 * Process-wide holder for an IapDelegate, built lazily with Kotlin's Lazy. InstanceFactory creates
 * the instance on the first Companion.getInstance call, and that same object is returned
 * afterwards. setDelegate replaces whatever delegate was stored before.
 */
package com.dordeno.mobile.componnent.qviapservice.base;

import com.dordeno.mobile.componnent.qviapservice.base.d.IapDelegate;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IapSdk {

    public static final Companion Companion = new Companion(null);

    /**
     * SYNCHRONIZED mode ensures that concurrent first calls create only one IapSdk.
     */
    private static final Lazy<IapSdk> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);

    private IapDelegate delegate;

    private IapSdk() {
    }

    /**
     * This public marker constructor lets InstanceFactory reach the private one; the marker
     * argument is ignored.
     */
    public IapSdk(DefaultConstructorMarker marker) {
        this();
    }

    public static final Lazy<IapSdk> getInstanceLazy() {
        return instanceLazy;
    }

    public final void setDelegate(IapDelegate delegate) {
        this.delegate = delegate;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final IapSdk getInstance() {
            Lazy<IapSdk> lazy = IapSdk.getInstanceLazy();
            return lazy.getValue();
        }
    }
}
