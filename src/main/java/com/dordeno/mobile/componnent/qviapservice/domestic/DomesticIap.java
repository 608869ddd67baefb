/*
 * Process-wide holder of the appraiser used to judge owned purchases. The single instance is built
 * on first access through the Companion, using DomesticFactory under a synchronized lazy, and
 * starts with a ValidityAppraiser. PayDispatcherImpl reads the appraiser each time it needs one,
 * so setAppraiser changes how later purchase checks are judged.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.componnent.qviapservice.base.service.ValidityAppraiser;
import com.dordeno.xiaoying.vivaiap.warehouse.Appraiser;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class DomesticIap {
    public static final DomesticIap.Companion Companion;
    private Appraiser<PurchaseItem> appraiser;
    /**
     * SYNCHRONIZED mode means concurrent first calls to getInstance share one instance built once
     * by DomesticFactory.
     */
    private static final Lazy holder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            DomesticFactory.INSTANCE);

    public final Appraiser<PurchaseItem> getAppraiser() {
        return this.appraiser;
    }

    /**
     * Replacing this with null makes provideAppraiser hand null to the dispatcher delegate.
     */
    public final void setAppraiser(Appraiser<PurchaseItem> appraiser) {
        this.appraiser = appraiser;
    }

    public static final Lazy getLazyInstance() {
        return holder;
    }

    public DomesticIap(DefaultConstructorMarker marker) {
        this();
    }

    private DomesticIap() {
        // Default appraiser, in place until setAppraiser is called.
        this.appraiser = new ValidityAppraiser();
    }

    static {
        DomesticIap.Companion companion = new DomesticIap.Companion(null);
        Companion = companion;
    }

    public static final class Companion {
        private Companion() {
        }

        public final DomesticIap getInstance() {
            Lazy lazy = DomesticIap.getLazyInstance();
            // Reading Companion here has no effect on the result, which comes only from the lazy
            // value.
            DomesticIap.Companion companion = DomesticIap.Companion;
            return (DomesticIap) lazy.getValue();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
