/*
 * The subclass supplies stores, appraiser, channel and listeners through the abstract methods. The
 * dispatcher, query callback and result handler are made on first use and kept. Stores, appraiser
 * and payment channel are asked for again on each call. A load signals the dispatcher to start,
 * fills the warehouse on success, reports to the query callback, then signals the end.
 */
package com.dordeno.xiaoying.vivaiap.dispatcher;

import android.content.Context;

import com.dordeno.xiaoying.vivaiap.base.entity.BaseEntity;
import com.dordeno.xiaoying.vivaiap.coffer.CofferCallback;
import com.dordeno.xiaoying.vivaiap.coffer.CofferResult;
import com.dordeno.xiaoying.vivaiap.coffer.DataStore;
import com.dordeno.xiaoying.vivaiap.coffer.QueryCallback;
import com.dordeno.xiaoying.vivaiap.payment.PayClient;
import com.dordeno.xiaoying.vivaiap.payment.PayListener;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PayResultListener;
import com.dordeno.xiaoying.vivaiap.payment.PaymentChannel;
import com.dordeno.xiaoying.vivaiap.warehouse.Appraiser;
import com.dordeno.xiaoying.vivaiap.warehouse.Dispatcher;
import com.dordeno.xiaoying.vivaiap.warehouse.Warehouse;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads the goods (P) and the owned purchases (Q) from their data stores into memory, answers
 * whether a product is owned through the appraiser, and pays through the payment channel. A
 * successful load replaces what was held; a failed one keeps it.
 */
public abstract class IapDispatcherDelegate<P extends BaseEntity, Q extends BaseEntity> {

    /**
     * Handed out by reference through getGoods, so a replaceAll here is seen by every holder.
     */
    private final Warehouse<P> goods = new Warehouse<>();
    private final Warehouse<Q> purchases = new Warehouse<>();
    private Dispatcher listener;
    private QueryCallback<P, Q> callback;
    private PayResultListener resultHandler;

    protected abstract Appraiser<Q> provideAppraiser();

    protected abstract Dispatcher createListener();

    protected abstract DataStore<P> onCreateProductCache();

    protected abstract DataStore<Q> onCreatePurchaseCache();

    protected abstract PaymentChannel providePaymentChannel();

    protected abstract PayResultListener createResultHandler();

    protected abstract QueryCallback<P, Q> createCallback();

    public Warehouse<P> getGoods() {
        return goods;
    }

    public Warehouse<Q> getPurchases() {
        return purchases;
    }

    /**
     * A new product store is requested on each call; a null store makes this a no-op with no start
     * or end signal.
     */
    public void requestGoods() {
        load(onCreateProductCache(), goods, true);
    }

    public void requestPurchases() {
        load(onCreatePurchaseCache(), purchases, false);
    }

    /**
     * isGoods picks the query callback method the items go to; the parameters are final so the
     * anonymous callback can capture them.
     */
    private <T extends BaseEntity> void load(DataStore<T> store, final Warehouse<T> target, final boolean isGoods) {
        if (store == null) {
            return;
        }
        // Read once so that this load's start and end both reach the same dispatcher.
        final Dispatcher dispatcher = getListener();
        if (dispatcher != null) {
            dispatcher.onQueryStart();
        }
        store.load(new CofferCallback<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onLoaded(CofferResult result, List<T> items) {
                // A null or failed result leaves the warehouse untouched. A success with null
                // items empties it, since replaceAll clears before saving.
                if (result != null && result.isSuccess()) {
                    target.replaceAll(items);
                }
                QueryCallback<P, Q> queryCallback = getCallback();
                if (queryCallback != null) {
                    // The casts hold because load is called with the goods store only when isGoods
                    // is true, and with the purchase store otherwise.
                    if (isGoods) {
                        queryCallback.onProductsResult(result, (List<P>) items);
                    } else {
                        queryCallback.onPurchasesResult(result, (List<Q>) items);
                    }
                }
                // The end signal comes last, after the warehouse and the query callback have seen
                // the result.
                if (dispatcher != null) {
                    dispatcher.onQueryEnd();
                }
            }
        });
    }

    public boolean isSkuAvailable(String skuId) {
        Appraiser<Q> appraiser = provideAppraiser();
        // With no appraiser, every product counts as not owned.
        return appraiser != null && appraiser.appraise(purchases, skuId);
    }

    public boolean isPayChannelSupported(String channel) {
        PaymentChannel paymentChannel = providePaymentChannel();
        return paymentChannel != null && paymentChannel.getPayClient(channel) != null;
    }

    /**
     * A channel that no client pays through fails at once. Every result goes to the result
     * handler first, then to the listener.
     */
    public void pay(Context context, PayParam param, final PayListener payListener) {
        PaymentChannel paymentChannel = providePaymentChannel();
        // param is read unconditionally here, so it must not be null.
        PayClient client = paymentChannel == null ? null : paymentChannel.getPayClient(param.getChannel());
        PayListener resultListener = new PayListener() {
            @Override
            public void onResult(PayResult result, String orderId) {
                PayResultListener handler = getResultHandler();
                if (handler != null) {
                    handler.onPayResult(result);
                }
                if (payListener != null) {
                    payListener.onResult(result, orderId);
                }
            }

            @Override
            public JSONObject getExtraInfo() {
                return payListener == null ? null : payListener.getExtraInfo();
            }
        };
        if (client == null) {
            // With no client, this reports code -1 with the product id, the channel in the message
            // and a null order id. It goes through the wrapper, so the result handler still hears
            // it.
            resultListener.onResult(new PayResult(false, param.getSkuId(), "Unsupported pay channel: " + param.getChannel()), null);
            return;
        }
        client.pay(context, param, resultListener);
    }

    private Dispatcher getListener() {
        if (listener == null) {
            listener = createListener();
        }
        return listener;
    }

    private QueryCallback<P, Q> getCallback() {
        if (callback == null) {
            callback = createCallback();
        }
        return callback;
    }

    private PayResultListener getResultHandler() {
        if (resultHandler == null) {
            resultHandler = createResultHandler();
        }
        return resultHandler;
    }
}
