package com.dordeno.mobile.platform.iap;

/**
 * Told the prices a pay channel's platform answers.
 */
public interface PlatformCallback {
}
