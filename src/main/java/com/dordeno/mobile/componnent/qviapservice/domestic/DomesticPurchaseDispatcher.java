/*
 * Public entry point for domestic in-app purchases, exposing payment, refresh, order query, VIP
 * check and listener registration. It is a lazily created singleton whose delegate is the
 * PayDispatcherImpl singleton, and most calls forward to that delegate, which routes to
 * ServiceRouter's shared payment service. Purchase and goods state come from the base dispatcher's
 * getGoods, getPurchases and getRequester. setProfileProvider feeds DomeIapService, whose context
 * queryOrder later reads for the account token.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.ListenerHub;
import com.dordeno.mobile.componnent.qviapservice.base.PurchaseListener;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductType;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.componnent.qviapservice.base.service.PaymentChecker;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.IapListener;
import com.dordeno.xiaoying.vivaiap.dispatcher.IapDispatcher;
import com.dordeno.xiaoying.vivaiap.dispatcher.IapDispatcherDelegate;

import java.util.List;

public class DomesticPurchaseDispatcher extends IapDispatcher<ProductDetail, PurchaseItem> {

    /**
     * volatile pairs with the double-checked lock below so another thread never sees a half-built
     * instance.
     */
    private static volatile DomesticPurchaseDispatcher instance;

    private DomesticPurchaseDispatcher() {
    }

    public static DomesticPurchaseDispatcher getInstance() {
        if (instance == null) {
            synchronized (DomesticPurchaseDispatcher.class) {
                if (instance == null) {
                    instance = new DomesticPurchaseDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * @param profileProvider SDK 需要的上下文信息
     */
    public void setProfileProvider(final ProfileProvider profileProvider) {
        // queryOrder reads the account token from DomeIapService, so this needs to run before
        // queryOrder is used.
        DomeIapService.initialize(profileProvider);
    }

    /**
     * 注册 PaymentChecker
     */
    public void registerCheckers(List<PaymentChecker> checkers) {
        // Checkers land in the shared service pipeline and are consulted on every later pay call.
        PayDispatcherImpl.getInstance().registerChecks(checkers);
    }

    @Override
    protected IapDispatcherDelegate<ProductDetail, PurchaseItem> createDispatcher() {
        // Returns the shared delegate, so this dispatcher and direct PayDispatcherImpl calls act
        // on the same state.
        return PayDispatcherImpl.getInstance();
    }

    // ======================================   以下为API部分  ========================================
    // 支付入口
    public void pay(Context context, String payData, String ref,
                    com.dordeno.xiaoying.vivaiap.payment.PayRequest payRequest) {
        // payData and ref travel on to BasePayService.pay as its uid and account arguments.
        PayDispatcherImpl.getInstance().pay(context, payData, ref, payRequest);
    }

    // 发起查询
    public void refresh() {
        // Goods are fetched only while the product list is empty, so later refreshes reload
        // purchases alone.
        if (getGoods().isEmpty()) {
            getRequester().requestGoods();
        }
        getRequester().requestPurchases();
    }

    // 查询订单状态
    public Single<BaseResponse> queryOrder(String orderId) {
        return PayDispatcherImpl.getInstance().queryOrder(orderId);
    }

    // 是否持有有效的 VIP
    public boolean hasActiveVip() {
        // Returns true at the first item that is both of VIP type and valid; an empty purchase
        // list gives false.
        for (PurchaseItem tress : getPurchases().getAll()) {
            if (tress.getType() == ProductType.TYPE_VIP && tress.isValid()) {
                return true;
            }
        }
        return false;
    }

    // 注册支付状态监听器
    public void registerListener(PurchaseListener listener) {
        // Goes to the process-wide ListenerHub, so duplicates are ignored and listeners are never
        // removed.
        ListenerHub.addListener(listener);
    }

    // 注册 IAP 监听器
    public void registerIapListener(String payload, IapListener listener) {
        // Registration is keyed by payload in IapApiProxy.
        IapApiProxy.addIapListener(payload, listener);
    }

}
