/*
 * Base for a payment channel that builds its purchase cache, SKU cache, pay provider and
 * interceptor chain through abstract factory methods on first use, then reuses them. A payment
 * request goes through the interceptor chain, which decides whether the subclass's startPay runs.
 * Redeem queries bypass all of these and go straight to IapApiProxy.
 */
package com.dordeno.mobile.componnent.qviapservice.base.b;

import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.model.IapConstants;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.xiaoying.vivaiap.coffer.DataFetcher;
import com.dordeno.xiaoying.vivaiap.payment.PayInformer;
import com.dordeno.xiaoying.vivaiap.payment.PayChannelProvider;

public abstract class ChannelBase {

    private DataFetcher<ProductInfo> purchaseCache;
    private DataFetcher<SkuDetail> goodsCache;
    private PayChannelProvider payment;
    private InterceptorChain interceptorChain;

    public DataFetcher<ProductInfo> getPurchaseCache() {
        // Null is what triggers creation, so a factory that returns null is called again on the
        // next get. The same holds for the other lazy getters.
        if (purchaseCache != null) {
            return purchaseCache;
        }
        purchaseCache = createPurchaseCache();

        return purchaseCache;
    }

    public DataFetcher<SkuDetail> getGoodsCache() {
        if (goodsCache != null) {
            return goodsCache;
        }
        goodsCache = createGoodsCache();
        return goodsCache;
    }

    public PayChannelProvider getPayment() {
        if (payment != null) {
            return payment;
        }
        payment = createPayment();
        return payment;
    }

    /**
     * Shorthand for payWithCallback with null IapConstants, so startPay receives null constants on
     * this path.
     */
    public void pay(Context context, String payChannelType, String skuId, PayInformer payInformer) {
        payWithCallback(context, payChannelType, skuId, payInformer, null);
    }

    public void payWithCallback(
            Context context, String payChannelType,
            String skuId, PayInformer payInformer, IapConstants iapConstants) {
        InterceptorChain chain = getInterceptorChain();
        // If createInterceptorChain returned null, the payment is not started and no result is
        // reported.
        if (chain != null) {
            chain.runInterceptors(context, payChannelType, skuId, payInformer, iapConstants);
        }
    }

    private InterceptorChain getInterceptorChain() {
        if (interceptorChain == null) {
            interceptorChain = createInterceptorChain();
        }
        return interceptorChain;
    }

    public void addInterceptor(PayInterceptor interceptor) {
        // The chain is created here if needed, so interceptors added before the first payment are
        // kept for it and for every later one.
        InterceptorChain chain = getInterceptorChain();
        if (chain != null) {
            chain.addInterceptor(interceptor);
        }
    }

    public Single<BaseResponse> queryRedeem(String payChannel, String code) {
        // Passes the channel and code straight to IapApiProxy; no caches or chain are involved.
        return IapApiProxy.queryRedeem(payChannel, code);
    }

    protected abstract InterceptorChain createInterceptorChain();

    protected abstract DataFetcher<ProductInfo> createPurchaseCache();

    protected abstract DataFetcher<SkuDetail> createGoodsCache();

    protected abstract PayChannelProvider createPayment();
}
