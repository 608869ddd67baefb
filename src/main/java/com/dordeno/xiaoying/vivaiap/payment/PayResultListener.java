package com.dordeno.xiaoying.vivaiap.payment;

/**
 * Told every payment result, whoever paid.
 */
public interface PayResultListener {

    void onPayResult(PayResult payResult);
}
