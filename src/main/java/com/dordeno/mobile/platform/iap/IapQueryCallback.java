package com.dordeno.mobile.platform.iap;

/**
 * Told the prices of a product type.
 */
public interface IapQueryCallback extends PlatformCallback {
}
