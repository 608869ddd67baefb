/*
 * Base payment service that lazily builds and caches its purchase store, product store, payment
 * channel and payment pipeline through abstract factory methods. Payment requests and checker
 * registration both go through the same cached pipeline, so checkers registered earlier decide
 * whether a later pay call proceeds. Order queries bypass these objects and go straight to
 * IapApiProxy.
 */
package com.dordeno.mobile.componnent.qviapservice.base.service;

import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.componnent.qviapservice.base.model.Reserved;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.xiaoying.vivaiap.coffer.DataStore;
import com.dordeno.xiaoying.vivaiap.payment.PaymentChannel;

public abstract class BasePayService {

    /**
     * Each field stays null until its getter first runs, then holds what the subclass factory
     * returned.
     */
    private DataStore<PurchaseItem> purchaseCache;
    private DataStore<ProductDetail> productCache;
    private PaymentChannel paymentChannel;
    private PaymentPipeline pipeline;

    public DataStore<PurchaseItem> getPurchaseCache() {
        if (purchaseCache != null) {
            return purchaseCache;
        }

        // If the factory returns null, the field stays null and the next call tries the factory
        // again.
        purchaseCache = createPurchaseCache();
        return purchaseCache;
    }

    public DataStore<ProductDetail> getProductCache() {
        if (productCache != null) {
            return productCache;
        }

        productCache = createProductCache();
        return productCache;
    }

    public PaymentChannel getPaymentChannel() {
        if (paymentChannel != null) {
            return paymentChannel;
        }

        paymentChannel = createPaymentChannel();
        return paymentChannel;
    }

    public void pay(Context context, String uid, String account,
                    com.dordeno.xiaoying.vivaiap.payment.PayRequest payRequest) {
        // Plain pay is payWithListener with a null Reserved argument.
        payWithListener(context, uid, account, payRequest, null);
    }

    public void payWithListener(Context context, String uid, String account,
                                com.dordeno.xiaoying.vivaiap.payment.PayRequest payRequest,
                                Reserved reserved) {
        PaymentPipeline pipe = getPipeline();
        // With no pipeline from the subclass, the payment is silently dropped.
        if (null != pipe) {
            pipe.run(context, uid, account, payRequest, reserved);
        }
    }

    private PaymentPipeline getPipeline() {
        if (null == pipeline) {
            pipeline = createPipeline();
        }
        return pipeline;
    }

    /**
     * Calling this before any payment still creates the pipeline, so checkers live on the same
     * instance that pay later uses.
     */
    public void registerChecker(PaymentChecker warning) {
        PaymentPipeline pipe = getPipeline();
        if (pipe != null) {
            pipe.registerChecker(warning);
        }
    }

    /**
     * Does not consult or update either cache; the result comes only from the returned Single.
     */
    public Single<BaseResponse> queryOrder(String accountToken, String orderId) {
        return IapApiProxy.queryOrderStatus(accountToken, orderId);
    }

    protected abstract DataStore<PurchaseItem> createPurchaseCache();

    protected abstract DataStore<ProductDetail> createProductCache();

    protected abstract PaymentChannel createPaymentChannel();

    protected abstract PaymentPipeline createPipeline();

}
