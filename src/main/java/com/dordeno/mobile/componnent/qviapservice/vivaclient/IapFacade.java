/*
 * Static access point, visible only inside the package, for the Viva client's channel behaviour.
 * It holds one ChannelBase, a DefaultChannelBase that plugs in this package's VIP query, SKU
 * query, payment channel factory and interceptor chain. The other static methods reach it through
 * getDelegate and return whatever it yields for its purchase cache, goods cache, payment, pay and
 * redeem calls.
 */
package com.dordeno.mobile.componnent.qviapservice.vivaclient;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.b.ChannelBase;
import com.dordeno.mobile.componnent.qviapservice.base.b.InterceptorChain;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.xiaoying.vivaiap.coffer.DataFetcher;
import com.dordeno.xiaoying.vivaiap.payment.PayChannelProvider;
import com.dordeno.xiaoying.vivaiap.payment.PayInformer;

import io.reactivex.Single;

final class IapFacade {

    /**
     * Created eagerly when the class loads; getDelegate builds a new one only if this field is
     * ever found null.
     */
    private static ChannelBase delegate = new DefaultChannelBase();

    static DataFetcher<ProductInfo> getVipQueryTask() {
        return getDelegate().getPurchaseCache();
    }

    static DataFetcher<SkuDetail> getSkuQueryTask() {
        return getDelegate().getGoodsCache();
    }

    static PayChannelProvider getChannelFactory() {
        return getDelegate().getPayment();
    }

    static void purchase(Context context, String payChannel, String skuType, PayInformer informer) {
        getDelegate().pay(context, payChannel, skuType, informer);
    }

    static Single<BaseResponse> redeem(String redeemCode, String notificationUrl) {
        // The notification URL is passed to queryRedeem unchanged.
        return getDelegate().queryRedeem(redeemCode, notificationUrl);//用于兑换码功能
    }

    /**
     * Returns the shared delegate, first creating a DefaultChannelBase when the field is null.
     */
    static ChannelBase getDelegate() {
        if (delegate == null) {
            delegate = new DefaultChannelBase();
        }
        return delegate;
    }

    /**
     * Supplies the concrete parts of ChannelBase; each hook returns a new instance of this
     * package's implementation.
     */
    private static class DefaultChannelBase extends ChannelBase {

        @Override
        protected DataFetcher<ProductInfo> createPurchaseCache() {
            return new VipQueryTask();
        }

        @Override
        protected DataFetcher<SkuDetail> createGoodsCache() {
            return new SkuQueryTask();
        }

        @Override
        protected PayChannelProvider createPayment() {
            return new PaymentChannelFactory();
        }

        @Override
        protected InterceptorChain createInterceptorChain() {
            return new VivaInterceptorChain();
        }
    }
}
