/*
 * Singleton, created lazily and reached through Companion.getInstance, that holds a replaceable
 * Appraiser of ProductInfo. It starts with a PurchaseValidator, and setWarehouse swaps that for
 * another appraiser; the class exposes no getter for it.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.dordeno.mobile.componnent.qviapservice.base.b.PurchaseValidator;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.xiaoying.vivaiap.warehouse.Appraiser;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public class IapManager {

    private Appraiser<ProductInfo> warehouse;

    public final void setWarehouse(Appraiser<ProductInfo> appraiser) {
        this.warehouse = appraiser;
    }

    private IapManager() {
        warehouse = new PurchaseValidator();
    }

    /**
     * SYNCHRONIZED mode means callers racing on the first getInstance all receive the same single
     * instance.
     */
    private static final Lazy<IapManager> lazyInstance =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> new IapManager());

    public static final class Companion {
        private Companion() {
        }

        public IapManager getInstance() {
            return lazyInstance.getValue();
        }
    }

    public static final Companion Companion = new Companion();
}
