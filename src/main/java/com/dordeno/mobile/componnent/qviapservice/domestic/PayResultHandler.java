/*
 * Shared payment result listener that forwards every result to PayDispatcherImpl for broadcast to
 * ListenerHub.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PayResultListener;

class PayResultHandler implements PayResultListener {
    public static final PayResultHandler INSTANCE = new PayResultHandler();

    public PayResultHandler() {
    }

    @Override
    public void onPayResult(PayResult payResult) {
        PayDispatcherImpl.notifyPayResult(payResult);
    }
}
