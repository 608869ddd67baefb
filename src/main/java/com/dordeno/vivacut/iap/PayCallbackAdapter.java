/*
 * Adapts a router PurchaseCallback to the payment library's PaymentCallback. Each result, with its
 * order id, goes to IapRouterServiceImpl.handlePayResult. getExtraParams supplies no extra
 * parameters.
 */
package com.dordeno.vivacut.iap;

import com.dordeno.vivacut.router.iap.IapNativeRouter;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;

import org.json.JSONObject;

class PayCallbackAdapter implements PaymentCallback {
    @Override
    public void onResult(PayResult result, String orderId) {
        IapRouterServiceImpl.handlePayResult(payCallback, result, orderId);
    }

    @Override
    public JSONObject getExtraParams() {
        return null;
    }

    /**
     * May be null; handlePayResult checks for null before calling it.
     */
    private final IapNativeRouter.PurchaseCallback payCallback;

    public PayCallbackAdapter(IapNativeRouter.PurchaseCallback payCallback) {
        this.payCallback = payCallback;
    }
}
