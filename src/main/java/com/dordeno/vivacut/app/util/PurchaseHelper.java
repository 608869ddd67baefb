package com.dordeno.vivacut.app.util;

import android.app.Activity;
import com.dordeno.vivacut.router.iap.IapRouter;

/** After a payment flow ends: reloads the pro state from the purchase service. */
public class PurchaseHelper {
    public static void handlePurchaseReload(Activity activity) {
        IapRouter.restoreProInfo();
    }
}
