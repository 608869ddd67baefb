/*
 * Callbacks for the start, end and outcome of purchase queries and payments.
 */
package com.dordeno.mobile.componnent.qviapservice.base;

public interface PurchaseListener {
    void onStart();
    void onEnd();
    void onResultDetailed(int status, boolean success, String message, String oid);
    void onResult(int status, boolean success, String message);
}
