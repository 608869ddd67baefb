package com.dordeno.xiaoying.vivaiap.coffer;

/**
 * Outcome of a purchase as the purchase listeners are told it.
 */
public class PayResult extends QueryResult {

    public PayResult(boolean success, int code, String message) {
        super(success, code, message);
    }
}
