package com.dordeno.mobile.platform.iap;

/**
 * Handles a purchase API error answer.
 */
public interface ResponseErrorHandler extends IapListener {
}
