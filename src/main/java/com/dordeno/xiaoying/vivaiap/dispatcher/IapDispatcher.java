/*
 * Routes every purchase call to one lazily created delegate: the first accessor call runs
 * createDispatcher, and later calls reuse that result. The goods and purchases handed out are the
 * delegate's own warehouses, so callers read whatever the delegate last loaded. Several accessors
 * are aliases that return the same delegate or the same warehouse.
 */
package com.dordeno.xiaoying.vivaiap.dispatcher;

import android.content.Context;

import com.dordeno.xiaoying.vivaiap.base.entity.BaseEntity;
import com.dordeno.xiaoying.vivaiap.payment.PayListener;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.warehouse.Warehouse;

/**
 * Entry point of a purchase service: hands goods, purchases, queries and payments to the delegate
 * that the subclass creates (once).
 */
public abstract class IapDispatcher<P extends BaseEntity, Q extends BaseEntity> {

    private IapDispatcherDelegate<P, Q> delegate;

    protected abstract IapDispatcherDelegate<P, Q> createDispatcher();

    /**
     * Synchronized so that two threads calling first at the same time create only one delegate. If
     * createDispatcher returns null, the next call tries again.
     */
    private synchronized IapDispatcherDelegate<P, Q> getDelegate() {
        if (delegate == null) {
            delegate = createDispatcher();
        }
        return delegate;
    }

    /**
     * Loads goods and purchases (requestGoods, requestPurchases).
     */
    public IapDispatcherDelegate<P, Q> getRequester() {
        return getDelegate();
    }

    /**
     * Answers isSkuAvailable from the owned purchases.
     */
    public IapDispatcherDelegate<P, Q> getPurchaseValidator() {
        return getDelegate();
    }

    public Warehouse<P> getGoods() {
        return getDelegate().getGoods();
    }

    /**
     * Returns the same warehouse as getGoods, as getProductCoffer does too.
     */
    public Warehouse<P> getSkuDetailCache() {
        return getGoods();
    }

    public Warehouse<P> getProductCoffer() {
        return getGoods();
    }

    public Warehouse<Q> getPurchases() {
        return getDelegate().getPurchases();
    }

    public Warehouse<Q> getPurchaseCache() {
        return getPurchases();
    }

    public Warehouse<Q> getPurchaseCoffer() {
        return getPurchases();
    }

    public boolean isPayChannelSupported(String channel) {
        return getDelegate().isPayChannelSupported(channel);
    }

    public void pay(Context context, PayParam param, PayListener listener) {
        getDelegate().pay(context, param, listener);
    }
}
