/*
 * Runs the registered PayInterceptors before a payment and calls the subclass's startPay only when
 * none of them intercepts. Interceptors are stored by key, so adding one with an existing key
 * replaces the old one.
 */
package com.dordeno.mobile.componnent.qviapservice.base.b;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.model.IapConstants;
import com.dordeno.xiaoying.vivaiap.payment.PayInformer;

import java.util.HashMap;
import java.util.Map;

public abstract class InterceptorChain {

    /**
     * HashMap iteration consults interceptors in no guaranteed order; the first one that
     * intercepts stops the rest.
     */
    private Map<String, PayInterceptor> interceptors = new HashMap<>();

    public void addInterceptor(PayInterceptor interceptor) {
        if(interceptor == null) return;

        interceptors.put(interceptor.getKey(), interceptor);
    }

    /**
     * Package-private, so it is reached through ChannelBase.payWithCallback.
     */
    void runInterceptors(Context context, String validChannel, String skuId, PayInformer payListener, IapConstants iapConstants) {
        if (interceptors == null || interceptors.isEmpty()) {
            startPay(context, validChannel, skuId, payListener, iapConstants);
            return;
        }

        for (PayInterceptor interceptor: interceptors.values()) {
            if(interceptor == null) continue;

            // 支付拦截
            if(interceptor.shouldIntercept(context)) {
                // When intercepted, this returns without calling startPay or the informer, so the
                // caller gets no pay result from this path.
                return;
            }
        }

        // 支付拦截器未拦截到的情况下发起支付
        startPay(context, validChannel, skuId, payListener, iapConstants);
    }

    protected abstract void startPay(Context context, String validChannel, String skuId, PayInformer payListener, IapConstants iapConstants);

    protected abstract void doPay(Context context, String validChannel, String skuId, PayInformer payListener);
}
