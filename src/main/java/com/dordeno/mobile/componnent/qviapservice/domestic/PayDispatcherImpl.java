/*
 * Delegate that wires the purchase dispatcher to the domestic payment service and to ListenerHub.
 * Caches and the payment channel come from ServiceRouter's shared BasePayService, the appraiser
 * from DomesticIap. Query start and end events, purchase query results and payment results are all
 * forwarded to ListenerHub; product query results and item changes are dropped. Payment, checker
 * registration and order queries also pass through ServiceRouter.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.ListenerHub;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.xiaoying.vivaiap.base.entity.IapItem;
import com.dordeno.xiaoying.vivaiap.coffer.DataStore;
import com.dordeno.xiaoying.vivaiap.coffer.QueryCallback;
import com.dordeno.xiaoying.vivaiap.coffer.QueryResult;
import com.dordeno.xiaoying.vivaiap.dispatcher.IapDispatcherDelegate;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PayResultListener;
import com.dordeno.xiaoying.vivaiap.payment.PaymentChannel;
import com.dordeno.xiaoying.vivaiap.warehouse.Appraiser;
import com.dordeno.xiaoying.vivaiap.warehouse.Dispatcher;

import java.util.List;

/**
 * SDK 内部使用
 */
class PayDispatcherImpl extends IapDispatcherDelegate<ProductDetail, PurchaseItem> {
    /**
     * Same volatile double-checked singleton pattern as DomesticPurchaseDispatcher.
     */
    private static volatile PayDispatcherImpl instance;

    private PayDispatcherImpl() {
    }

    static PayDispatcherImpl getInstance() {
        if (instance == null) {
            synchronized (PayDispatcherImpl.class) {
                if (instance == null) {
                    instance = new PayDispatcherImpl();
                }
            }
        }
        return instance;
    }

    @Override
    protected Appraiser<PurchaseItem> provideAppraiser() {
        // Read on each call, so an appraiser set on DomesticIap later is picked up here.
        return DomesticIap.Companion.getInstance().getAppraiser();
    }

    @Override
    protected Dispatcher createListener() {
        return new Dispatcher() {
            @Override
            public void onQueryStart() {
                ListenerHub.notifyStart();
            }

            @Override
            public void onQueryEnd() {
                ListenerHub.notifyEnd();
            }

            @Override
            public void onItemChanged(int feedback, IapItem aSlave) {
                // Skip
            }
        };
    }

    @Override
    protected DataStore<ProductDetail> onCreateProductCache() {
        // ServiceRouter returns the service's lazily cached store, so repeated calls share one
        // instance.
        return ServiceRouter.getProductCache();
    }

    @Override
    protected DataStore<PurchaseItem> onCreatePurchaseCache() {
        return ServiceRouter.getPurchaseCache();
    }

    @Override
    protected PaymentChannel providePaymentChannel() {
        return ServiceRouter.getPaymentChannel();
    }

    @Override
    protected PayResultListener createResultHandler() {
        // Payment results reach notifyPayResult below and then every ListenerHub listener, with
        // the order id.
        return PayResultHandler.INSTANCE;
    }

    @Override
    protected QueryCallback<ProductDetail, PurchaseItem> createCallback() {
        return new QueryCallback<ProductDetail, PurchaseItem>() {
            @Override
            public void onProductsResult(QueryResult console, List<ProductDetail> output) {
            }

            // Purchase query results reach listeners through onResult, without an order id.
            @Override
            public void onPurchasesResult(QueryResult console, List<PurchaseItem> owned) {
                ListenerHub.notifyPayResult(console);
            }
        };
    }

    static void notifyPayResult(PayResult result) {
        ListenerHub.notifyResult(result.getCode(), result.isSuccess(), result.getMessage(), result.getOrderId());
    }

    void registerChecks(List<com.dordeno.mobile.componnent.qviapservice.base.service.PaymentChecker> checkers) {
        // A null list registers nothing; each checker goes to the service pipeline, replacing any
        // with the same key.
        for (int i = 0; checkers != null && i < checkers.size(); i++) {
            ServiceRouter.getService().registerChecker(checkers.get(i));
        }
    }

    void pay(Context context, String payData, String refExtra,
             com.dordeno.xiaoying.vivaiap.payment.PayRequest payRequest) {
        ServiceRouter.pay(context, payData, refExtra, payRequest);
    }

    Single<BaseResponse> queryOrder(String orderId) {
        // The account token comes from DomeIapService's context, which setProfileProvider
        // initializes.
        return ServiceRouter.queryOrder(DomeIapService.getIapContext().getAccountToken(), orderId);
    }
}
