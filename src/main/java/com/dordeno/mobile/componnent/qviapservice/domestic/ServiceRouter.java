/*
 * Static access point to one shared BasePayService, a DomesticIapProvider, through which
 * PayDispatcherImpl reaches caches, channel, payment and order queries. Each method forwards to
 * getService.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.componnent.qviapservice.base.service.BasePayService;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.xiaoying.vivaiap.coffer.DataStore;
import com.dordeno.xiaoying.vivaiap.payment.PayRequest;
import com.dordeno.xiaoying.vivaiap.payment.PaymentChannel;

final class ServiceRouter {

    /**
     * Created when the class loads, so caches and pipeline built on it are shared by every caller.
     */
    private static BasePayService service = new DomesticIapProvider();

    static DataStore<PurchaseItem> getPurchaseCache() {
        return getService().getPurchaseCache();
    }

    static DataStore<ProductDetail> getProductCache() {
        return getService().getProductCache();
    }

    static PaymentChannel getPaymentChannel() {
        return getService().getPaymentChannel();
    }

    /**
     * Arguments pass through unchanged; PayDispatcherImpl supplies payData and refExtra as uid and
     * account.
     */
    static void pay(Context context, String uid, String account, PayRequest payRequest) {
        getService().pay(context, uid, account, payRequest);
    }

    static Single<BaseResponse> queryOrder(String accountToken, String orderId) {
        return getService().queryOrder(accountToken, orderId);
    }


    /**
     * Creates a fresh DomesticIapProvider only if the field is null, which replaces any cached
     * stores and registered checkers.
     */
    static BasePayService getService() {
        if (service == null) {
            service = new DomesticIapProvider();
        }
        return service;
    }
}
