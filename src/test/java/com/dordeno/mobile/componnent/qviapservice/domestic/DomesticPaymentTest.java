/*
 * Runs two payments through DomesticPayment with a stub profile provider. Only the uid and
 * timestamp give values; every other lookup gives null. The Alipay payment runs with timestamp -1
 * and the Google one with timestamp 1. Each callback's result is collected, and both must be
 * CODE_FAIL with no active membership afterwards.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import android.app.Application;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.xiaoying.vivaiap.payment.PayRequest;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PaymentChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The payment step's failures: without a user nothing is paid, the Google channel has no client
 * here, and neither grants a membership (Alipay and WeChat Pay: ProHomeTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DomesticPaymentTest {

    /**
     * The provider reads this field when it is called, so changing it between pay calls changes
     * what each payment sees.
     */
    private long timestamp;
    /**
     * Results in callback order; index 0 is the Alipay payment, so each doPay must call back
     * before the next begins.
     */
    private final List<PayResult> results = new ArrayList<>();

    @Test
    public void paymentsEndUnpaid() {
        DomesticPurchaseDispatcher.getInstance().setProfileProvider(new ProfileProvider() {
            @Override public String getUid() {
                return "u1";
            }
            @Override public String getAccountToken() {
                return null;
            }
            @Override public long getTimestamp() {
                return timestamp;
            }
            @Override public String getLocale() {
                return null;
            }
            @Override public PaymentChannel getPaymentChannel() {
                return null;
            }
            @Override public ProductDetail getProductDetail(String productId) {
                return null;
            }
        });
        timestamp = -1;
        pay("pay_channel_alipay");
        timestamp = 1;
        pay("pay_channel_google");
        // Exactly one result for each payment, asserted with no wait.
        assertEquals(2, results.size());
        assertEquals(PayResult.CODE_FAIL, results.get(0).getCode());
        assertEquals(PayResult.CODE_FAIL, results.get(1).getCode());
        // Neither failed payment left an active membership.
        assertFalse(DomesticPurchaseDispatcher.getInstance().hasActiveVip());
    }

    private void pay(String channel) {
        // yearly_pro is the product id; getExtraInfo returns null, so no extra data goes with the
        // request.
        new DomesticPayment().doPay(RuntimeEnvironment.getApplication(), channel, "yearly_pro", new PayRequest() {
            @Override
            public void onResult(PayResult result, String orderId) {
                results.add(result);
            }

            @Override
            public JSONObject getExtraInfo() {
                return null;
            }
        });
    }
}
