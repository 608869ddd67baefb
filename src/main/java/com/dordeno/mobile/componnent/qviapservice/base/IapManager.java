package com.dordeno.mobile.componnent.qviapservice.base;

import com.dordeno.mobile.componnent.qviapservice.base.callback.Marker;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Process-wide singleton, reached through Companion.getInstance().
 */
public final class IapManager {
    public static final Companion Companion;
    private Marker callback;

    public static final Lazy getLazyInstance() {
        return holder;
    }

    /**
     * With SYNCHRONIZED mode, the first getValue() builds the instance under a lock, so
     * concurrent first calls share one instance.
     */
    private static final Lazy holder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            () -> new IapManager(null));

    private IapManager() {
    }

    /**
     * The marker is ignored. This constructor only lets the lazy holder reach the private one.
     */
    public IapManager(DefaultConstructorMarker marker) {
        this();
    }

    public final void setCallback(Marker callback) {
        this.callback = callback;
    }

    static {
        Companion = new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public final IapManager getInstance() {
            Lazy lazy = IapManager.getLazyInstance();
            Companion companion = IapManager.Companion;
            return (IapManager) lazy.getValue();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
