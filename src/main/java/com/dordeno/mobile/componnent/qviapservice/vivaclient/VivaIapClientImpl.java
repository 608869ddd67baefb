/*
 * Viva implementation of BaseIapClient, the object that VivaIapClientInitializer registers under
 * CLIENT_VIVA. init stores the ChannelContext in ContextHolder, where VipQueryTask and
 * PaymentChannelFactory read it. Every other operation forwards to the VivaIapDispatcher
 * singleton. The class has no fields, so separate instances all share the same dispatcher and
 * context holder.
 */
package com.dordeno.mobile.componnent.qviapservice.vivaclient;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.b.ChannelContext;
import com.dordeno.mobile.componnent.qviapservice.base.b.PayInterceptor;
import com.dordeno.mobile.componnent.qviapservice.base.client.BaseIapClient;
import com.dordeno.mobile.componnent.qviapservice.base.model.IapConstants;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.xiaoying.vivaiap.payment.PayInformer;
import com.dordeno.xiaoying.vivaiap.warehouse.Appraiser;
import com.dordeno.xiaoying.vivaiap.warehouse.Warehouse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import io.reactivex.Single;

public final class VivaIapClientImpl extends BaseIapClient {

    /**
     * 初始化
     *
     */
    @Override
    public void init(@NotNull ChannelContext iapContext) {
        // The context goes into the static ContextHolder, so package code reads it from there
        // instead of from this object.
        ContextHolder.setContext(iapContext);
    }

    /**
     * 当前支付方式是否支持支付
     * true支持
     *
     */
    @Override
    public boolean isSupportPay(@NotNull String channelType) {
        return VivaIapDispatcher.getInstance().isSupportPay(channelType);
    }

    /**
     * 开启支付
     *
     */
    @Override
    public void purchase(@NotNull Context context, @NotNull String channelType,
                         @NotNull String skuId,
                         @NotNull PayInformer informer, @Nullable IapConstants iapConstants) {
        // iapConstants is not passed on; only the context, channel, SKU id and informer reach the
        // dispatcher.
        VivaIapDispatcher.getInstance().purchase(context, channelType, skuId, informer);
    }

    /**
     * 兑换码功能
     *
     */
    @NotNull
    @Override
    public Single<BaseResponse> redeemCode(String redeemCode) {
        // The dispatcher's Single is returned as is; nothing subscribes to it here.
        Single<BaseResponse> result = VivaIapDispatcher.getInstance().redeemCode(redeemCode);
        return result;
    }

    /**
     * 恢复购买
     *
     */
    @Override
    public void restorePurchase() {
        VivaIapDispatcher.getInstance().restorePurchase();
    }

    /**
     * 是否会员
     *
     */
    @Override
    public boolean isVip() {
        VivaIapDispatcher dispatcher = VivaIapDispatcher.getInstance();
        return dispatcher.isVip();
    }

    /**
     * 添加支付拦截器
     *
     */
    @Override
    public void addInterceptors(@NotNull List<? extends PayInterceptor> payInterceptors) {
        // The raw List cast drops the wildcard so the list matches the dispatcher's parameter
        // type; the cast neither copies nor checks the elements.
        VivaIapDispatcher.getInstance().addInterceptors((List) payInterceptors);
    }

    @NotNull
    @Override
    public Warehouse<ProductInfo> getPurchaseProvider() {
        VivaIapDispatcher dispatcher = VivaIapDispatcher.getInstance();
        // Like getGoodsProvider and getAppraiser, this returns whatever object the dispatcher
        // holds, with no wrapping.
        return dispatcher.getPurchaseProvider();
    }

    @NotNull
    @Override
    public Warehouse<SkuDetail> getGoodsProvider() {
        VivaIapDispatcher dispatcher = VivaIapDispatcher.getInstance();
        return dispatcher.getGoodsProvider();
    }

    @NotNull
    @Override
    public Appraiser getAppraiser() {
        VivaIapDispatcher dispatcher = VivaIapDispatcher.getInstance();
        return dispatcher.getAppraiser();
    }

}
