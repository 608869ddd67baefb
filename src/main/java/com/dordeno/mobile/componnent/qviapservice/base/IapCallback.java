/*
 * Callback contract for purchase events: start, finish, a plain result, and a result that also
 * carries a restore flag and SKU id.
 */
package com.dordeno.mobile.componnent.qviapservice.base;

public interface IapCallback {

    void onResult(int code, boolean success, String message);

    void onResultWithMessage(int code, boolean isRestore, String skuId, String msg);

    void onStart();

    void onFinish();
}
