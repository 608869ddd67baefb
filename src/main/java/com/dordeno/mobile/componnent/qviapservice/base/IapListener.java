package com.dordeno.mobile.componnent.qviapservice.base;

/**
 * A listener of purchases registered with a purchase client.
 */
public interface IapListener extends IapCallback {
}
