package com.dordeno.vivacut.iap.front;

import android.app.Activity;

import com.dordeno.vivacut.iap.tracking.ProEventReporter;
import com.dordeno.vivacut.iap.tracking.ProStatsStore;

/**
 * Shared steps of the pro intro pages.
 */
public final class IapFrontHelper {

    private IapFrontHelper() {
    }

    /**
     * Records where the payment comes from (it goes with the order) and the product tapped.
     */
    public static void onPurchaseStart(Activity activity, String from, String productId) {
        ProStatsStore.ProFromStats.log(from);
        ProEventReporter.reportSubscriptionButtonClickNew(productId);
    }
}
