/*
 * Adapts a payment result to a trial purchase listener: success calls onSuccess, and any other
 * result calls onFailure.
 */
package com.dordeno.vivacut.iap;

import com.dordeno.vivacut.router.iap.IapNativeRouter;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;

import org.json.JSONObject;

class TrialPayCallbackAdapter implements PaymentCallback {
    private final IapNativeRouter.PurchaseCallback listener;
    public TrialPayCallbackAdapter(IapNativeRouter.PurchaseCallback ls){
        listener = ls;
    }

    @Override
    public JSONObject getExtraParams() {
        // No extra params are sent with trial payments.
        return null;
    }

    @Override
    public void onResult(PayResult payResult, String s) {
        // The order id is ignored; with a null listener the result is dropped.
        if (payResult.isSuccess()) {
            if(listener != null) {
                listener.onSuccess();
            }
        } else {
            if(listener != null) {
                listener.onFailure();
            }
        }
    }
}
