/*
 * Drives IapDispatcherDelegate through an anonymous subclass whose product and purchase stores
 * both answer a load at once with the fields nextResult and nextItems, so a test sets those fields
 * and then calls requestPurchases. The appraiser counts a SKU as owned only when it matches the id
 * of the first item held. The payment channel returns no client for any channel. Every pay result
 * given to the result handler is collected in handled, where it can be compared with what the pay
 * listener saw.
 */
package com.dordeno.xiaoying.vivaiap.dispatcher;

import android.app.Application;

import com.dordeno.xiaoying.vivaiap.base.entity.IapItem;
import com.dordeno.xiaoying.vivaiap.coffer.CofferResult;
import com.dordeno.xiaoying.vivaiap.coffer.DataStore;
import com.dordeno.xiaoying.vivaiap.coffer.QueryCallback;
import com.dordeno.xiaoying.vivaiap.payment.PayListener;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PayResultListener;
import com.dordeno.xiaoying.vivaiap.payment.PaymentChannel;
import com.dordeno.xiaoying.vivaiap.warehouse.Appraiser;
import com.dordeno.xiaoying.vivaiap.warehouse.Dispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The purchase library's rules: a failed load keeps what was held, a successful one replaces it,
 * ownership is the appraiser's answer, and a channel without a client fails the payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IapDispatcherDelegateTest {

    /**
     * Read afresh on each load, so changing it between calls changes the answer of the next
     * requestPurchases.
     */
    private CofferResult nextResult;
    private List<IapItem> nextItems;
    /**
     * Filled by the result handler; the payment test compares it with the results the pay listener
     * received.
     */
    private final List<PayResult> handled = new ArrayList<>();

    private final IapDispatcherDelegate<IapItem, IapItem> delegate = new IapDispatcherDelegate<IapItem, IapItem>() {
        @Override
        protected Appraiser<IapItem> provideAppraiser() {
            // True only for a non-empty inventory whose first item's id equals skuId: with
            // inventory [yearly_pro], "yearly_pro" gives true and "monthly_pro" gives false.
            return (inventory, skuId) -> !inventory.isEmpty() && inventory.getAll().get(0).getId().equals(skuId);
        }

        @Override
        protected Dispatcher createListener() {
            return null;
        }

        @Override
        protected DataStore<IapItem> onCreateProductCache() {
            // The callback runs inside the load call itself, and the asserts placed right after
            // requestPurchases depend on the held purchases already being updated when it returns.
            return callback -> callback.onLoaded(nextResult, nextItems);
        }

        @Override
        protected DataStore<IapItem> onCreatePurchaseCache() {
            // The purchase store gives the same answer as the product store, so both are fed by
            // the same two fields.
            return onCreateProductCache();
        }

        @Override
        protected PaymentChannel providePaymentChannel() {
            // Returning null for every channel is what makes the payment test fail and makes
            // isPayChannelSupported report false.
            return new PaymentChannel() {
                @Override
                public com.dordeno.xiaoying.vivaiap.payment.PayClient getPayClient(String channel) {
                    return null;
                }
            };
        }

        @Override
        protected PayResultListener createResultHandler() {
            // Each PayResult given to the handler is appended to handled, in the order it arrives.
            return handled::add;
        }

        @Override
        protected QueryCallback<IapItem, IapItem> createCallback() {
            return null;
        }
    };

    @Test
    public void failedLoadKeepsPurchasesAndSuccessfulLoadReplacesThem() {
        // A successful load of [yearly_pro] makes yearly_pro owned; the failed load of
        // [monthly_pro] that follows must leave it owned.
        load(true, "yearly_pro");
        assertTrue(delegate.isSkuAvailable("yearly_pro"));
        load(false, "monthly_pro");
        assertTrue(delegate.isSkuAvailable("yearly_pro"));
        // A successful result with null items counts as a replacing load: afterwards the held
        // purchases are empty and yearly_pro is no longer owned.
        nextResult = new CofferResult(true, "No userInfo.");
        nextItems = null;
        delegate.requestPurchases();
        assertTrue(delegate.getPurchases().isEmpty());
        assertFalse(delegate.isSkuAvailable("yearly_pro"));
    }

    @Test
    public void channelWithoutClientFailsThePayment() {
        final List<PayResult> results = new ArrayList<>();
        delegate.pay(null, new PayParam.Builder("pay_channel_google", "yearly_pro").build(), new PayListener() {
            @Override
            public void onResult(PayResult result, String orderId) {
                results.add(result);
            }

            @Override
            public JSONObject getExtraInfo() {
                return null;
            }
        });
        // The listener must be called exactly once, and with a failure.
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
        // The result handler must receive the same results as the listener, in the same order.
        assertEquals(results, handled);
        assertFalse(delegate.isPayChannelSupported("pay_channel_google"));
    }

    private void load(boolean success, String id) {
        nextResult = new CofferResult(success, success ? "ok" : "timeout");
        // A single item with the given id, so the appraiser finds it as the first item held.
        nextItems = Arrays.asList(new IapItem(id));
        delegate.requestPurchases();
    }
}
