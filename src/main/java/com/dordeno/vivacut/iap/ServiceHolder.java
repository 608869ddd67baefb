/*
 * Holds the single billing backend in a static field. initService installs it, registers its
 * recordSkuIds as the SKU id delegate, and primes ServiceCache under a domestic or Google channel
 * key chosen by flavor.
 */
package com.dordeno.vivacut.iap;

import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.kiwi.LDPProtect;

@LDPProtect
public final class ServiceHolder {
    private static ProBillingApi service;

    private static void setService(ProBillingApi billingApi) {
        service = billingApi;
    }

    public static ProBillingApi getService() {
        return service;
    }

    public static void initService(ProBillingApi billingApi) {
        setService(billingApi);
        IapDelegateHolder.setDelegate(billingApi::recordSkuIds);
        ServiceCache.getCachedService(DeviceUserRouter.isDomeFlavor() ? "apk_channel_domestic" : "apk_channel_google");
    }


}
