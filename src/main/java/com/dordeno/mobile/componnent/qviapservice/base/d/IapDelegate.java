package com.dordeno.mobile.componnent.qviapservice.base.d;

/**
 * What the app hands the purchase SDK to act for it (IapSdk.setDelegate).
 */
public interface IapDelegate {
}
