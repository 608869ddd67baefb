/*
 * Bridges the dispatcher's PayListener callback back to DomesticPayment.onPayResult. It carries
 * the skuId and the caller's listener captured when doPay started, and supplies no extra info of
 * its own.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.dordeno.xiaoying.vivaiap.payment.PayListener;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;

import org.json.JSONObject;

class PayCallbackAdapter implements PayListener {
    private final DomesticPayment payment;
    private final String skuId;
    private final PayListener callback;
    public PayCallbackAdapter(DomesticPayment payment, String skuId, PayListener callback) {
        this.payment = payment;
        this.skuId = skuId;
        this.callback = callback;
    }

    @Override
    public void onResult(PayResult payResult, String orderId) {
        payment.onPayResult(skuId, callback, payResult, orderId);
    }

    @Override
    public JSONObject getExtraInfo() {
        return null;
    }
}
