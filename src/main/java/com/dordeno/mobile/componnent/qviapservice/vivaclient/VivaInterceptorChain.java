/*
 * Sends a payment that got past the interceptors straight to the channel named by validChannel.
 * startPay ignores the constants and calls doPay, which pays through the channel if it is a
 * PayClient.
 */
package com.dordeno.mobile.componnent.qviapservice.vivaclient;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.b.InterceptorChain;
import com.dordeno.mobile.componnent.qviapservice.base.model.IapConstants;
import com.dordeno.xiaoying.vivaiap.payment.PayChannel;
import com.dordeno.xiaoying.vivaiap.payment.PayClient;
import com.dordeno.xiaoying.vivaiap.payment.PayInformer;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;

/**
 * Pays through the channel's client once no interceptor has stopped the payment; a channel
 * without a client fails it.
 */
class VivaInterceptorChain extends InterceptorChain {

    @Override
    protected void startPay(Context context, String validChannel, String skuId, PayInformer payListener, IapConstants iapConstants) {
        doPay(context, validChannel, skuId, payListener);
    }

    @Override
    protected void doPay(Context context, String validChannel, String skuId, PayInformer payListener) {
        PayChannel channel = IapFacade.getChannelFactory().createChannel(validChannel);
        // A null channel also fails this test and takes the failure branch.
        if (channel instanceof PayClient) {
            ((PayClient) channel).pay(context, new PayParam.Builder(validChannel, skuId).build(), payListener);
        } else if (payListener != null) {
            // The listener hears a failed result carrying the sku and the channel name; with no
            // listener, the failure is reported to no one.
            payListener.onResult(new PayResult(false, skuId, "Unsupported pay channel: " + validChannel), null);
        }
    }
}
