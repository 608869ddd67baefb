/*
 * Abstract per-store backend that ClientRegistry forwards calls to after resolving a ClientType.
 * Implementations provide setup from a ChannelContext, channel support checks, purchase and
 * restore, and VIP status. They also provide warehouses of owned products and SKU details, an
 * Appraiser, pay interceptors and code redemption.
 */
package com.dordeno.mobile.componnent.qviapservice.base.a;

import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.b.ChannelContext;
import com.dordeno.mobile.componnent.qviapservice.base.b.PayInterceptor;
import com.dordeno.mobile.componnent.qviapservice.base.model.IapConstants;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.xiaoying.vivaiap.payment.PayInformer;
import com.dordeno.xiaoying.vivaiap.warehouse.Appraiser;
import com.dordeno.xiaoying.vivaiap.warehouse.Warehouse;

import java.util.List;

public abstract class IapClient {

    /**
     * Invoked by ClientRegistry.initClients with the shared ChannelContext.
     */
    public abstract void init(ChannelContext channelContext);

    public abstract boolean isSupportPay(String payChannel);

    public abstract void restorePurchase();

    public abstract boolean isVip();

    public abstract void purchase(Context context, String payChannel, String skuId, PayInformer informer, IapConstants iapConstants);

    public abstract Warehouse<ProductInfo> getPurchaseProvider();

    public abstract Warehouse<SkuDetail> getGoodsProvider();

    public abstract Appraiser getAppraiser();

    public abstract void addInterceptors(List<? extends PayInterceptor> payInterceptors);

    /**
     * The response arrives asynchronously as an RxJava Single.
     */
    public abstract Single<BaseResponse> redeemCode(String code);
}
