/*
 * Pairs a success flag with a result message; both public fields can change after construction.
 */
package com.dordeno.vivacut.router.iap;

public class PurchaseResult {

    public boolean success;

    /**
     * 返回的对应的结果信息
     */
    public String message;

    public PurchaseResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
