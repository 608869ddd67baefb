/*
 * Caches the billing backend per apk channel key in a static map. A miss takes ServiceHolder's
 * current service and stores it only if it is non-null, so a later call with the same key tries
 * again.
 */
package com.dordeno.vivacut.iap;

import java.util.HashMap;
import java.util.Map;

final class ServiceCache {
    private static Map<String, ProBillingApi> serviceCache = new HashMap<>();

    static ProBillingApi getCachedService(String apkChannel) {
        ProBillingApi service = serviceCache.get(apkChannel);
        if (service != null) {
            return service;
        }
        service = ServiceHolder.getService();
        if (service != null) {
            serviceCache.put(apkChannel, service);
        }
        return service;
    }
}
