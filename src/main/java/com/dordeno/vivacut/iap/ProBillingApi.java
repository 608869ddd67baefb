/*
 * Declares the billing operations the app needs from a store backend: product and price lookup,
 * paying, restoring and checking membership, order queries, and region or currency info. An
 * implementation is installed through ServiceHolder.initService, and ProService forwards most of
 * its calls to it.
 */
package com.dordeno.vivacut.iap;

import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;

import java.util.List;

public interface ProBillingApi {

    /**
     * 获取商品支付信息
     */
    ProductDetail getSkuDetail(String skuId);

    /**
     * 获取产品对应的Pro信息
     */
    PurchaseItem getVipGoods(String skuId);

    boolean isPayChannelSupported(String payChannel);

    List<PurchaseItem> getAllGoods();

    boolean isSkuAvailable(String itemId);

    void refreshGoods();

    void pay(Context context, String payChannel, String skuid, PaymentCallback mPay, String source);

    String getSkuTitle(String itemId);

    /**
     * ServiceHolder.initService registers this as the IapDelegateHolder delegate, so SKU id lists
     * recorded there arrive here.
     */
    void recordSkuIds(String region, String[] array);

    Single<BaseResponse> queryOrder(String orderId);

    int getFreeTrialDays();

    void restorePurchase();

    boolean isProMember();

    void reportPayEvent(String event, String sku , String source);

    String getCurrencyCode();

    String getRegionCode();

    String getLocaleTag();

}
