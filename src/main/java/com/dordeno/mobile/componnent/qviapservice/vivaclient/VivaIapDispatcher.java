/*
 * One shared instance holds two stores, memberships and goods, which restorePurchase fills from
 * the server. isVip judges the memberships store with the appraiser taken from IapClient. Payment,
 * redemption and interceptor registration are passed on to IapFacade, and the dispatcher keeps no
 * state of its own for them.
 */
package com.dordeno.mobile.componnent.qviapservice.vivaclient;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.b.PayInterceptor;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.xiaoying.vivaiap.payment.PayChannelProvider;
import com.dordeno.xiaoying.vivaiap.payment.PayInformer;
import com.dordeno.xiaoying.vivaiap.warehouse.Appraiser;
import com.dordeno.xiaoying.vivaiap.warehouse.Warehouse;

import java.util.List;

import io.reactivex.Single;

/**
 * The client's state: the memberships and goods last fetched, judged by the client's appraiser.
 */
final class VivaIapDispatcher {
    private static final VivaIapDispatcher INSTANCE = new VivaIapDispatcher();
    private final Warehouse<ProductInfo> purchases = new Warehouse<>();
    private final Warehouse<SkuDetail> goods = new Warehouse<>();

    private VivaIapDispatcher() {
    }

    static VivaIapDispatcher getInstance() {
        return INSTANCE;
    }

    boolean isSupportPay(String payChannel) {
        PayChannelProvider provider = IapFacade.getChannelFactory();
        // Returns false when no channel factory is set or when the factory builds no channel for
        // this name.
        return provider != null && provider.createChannel(payChannel) != null;
    }

    void purchase(Context context, String payChannel, String skuId, PayInformer informer) {
        IapFacade.purchase(context, payChannel, skuId, informer);
    }

    Single<BaseResponse> redeemCode(String redeemCode) {
        // The redeem call gets null as its second argument.
        return IapFacade.redeem(redeemCode, null);
    }

    /**
     * Fetches memberships and goods again; a failed fetch keeps what was held.
     */
    void restorePurchase() {
        // The two fetches run independently and may finish in either order. Each replaces its own
        // store only on success, so a failed fetch leaves the old entries in place.
        IapFacade.getVipQueryTask().fetch((result, items) -> {
            if (result.isSuccess()) {
                purchases.replaceAll(items);
            }
        });
        IapFacade.getSkuQueryTask().fetch((result, items) -> {
            if (result.isSuccess()) {
                goods.replaceAll(items);
            }
        });
    }

    boolean isVip() {
        // The result depends on what the memberships store holds at the moment of the call.
        return getAppraiser().appraise(purchases, "vip");
    }

    void addInterceptors(List<PayInterceptor> payInterceptors) {
        // Interceptors are added in list order; a null list throws before any is added.
        for (PayInterceptor interceptor : payInterceptors) {
            IapFacade.getDelegate().addInterceptor(interceptor);
        }
    }

    Warehouse<ProductInfo> getPurchaseProvider() {
        return purchases;
    }

    Warehouse<SkuDetail> getGoodsProvider() {
        return goods;
    }

    Appraiser<ProductInfo> getAppraiser() {
        // The appraiser is looked up on each call from IapClient's current instance.
        return IapClient.Companion.getInstance().getWarehouse();
    }
}
