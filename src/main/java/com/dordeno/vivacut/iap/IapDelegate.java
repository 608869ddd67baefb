package com.dordeno.vivacut.iap;

/**
 * Told the product ids that a page shows (ServiceHolder hands them to the billing service).
 */
public interface IapDelegate {

    void notifyPageSkus(String page, String[] skuIds);
}
