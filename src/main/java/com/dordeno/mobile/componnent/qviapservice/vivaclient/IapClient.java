/*
 * Singleton, created lazily and reached through Companion.getInstance, whose only state is an
 * Appraiser of ProductInfo. The appraiser is set to a PurchaseValidator in the constructor and can
 * be read but not replaced.
 */
package com.dordeno.mobile.componnent.qviapservice.vivaclient;

import com.dordeno.mobile.componnent.qviapservice.base.b.PurchaseValidator;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.xiaoying.vivaiap.warehouse.Appraiser;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public class IapClient {

    private Appraiser<ProductInfo> warehouse;

    public final Appraiser<ProductInfo> getWarehouse() {
        return warehouse;
    }

    private IapClient() {
        warehouse = new PurchaseValidator();
    }

    /**
     * The constructor runs once, under a lock, on the first getInstance call.
     */
    private static final Lazy<IapClient> lazyInstance =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> new IapClient());

    public static final class Companion {
        private Companion() {
        }

        public IapClient getInstance() {
            // The cast has no effect at run time, because the lazy value is already typed as
            // IapClient.
            return (IapClient) IapClient.lazyInstance.getValue();
        }
    }

    public static final Companion Companion = new Companion();
}
