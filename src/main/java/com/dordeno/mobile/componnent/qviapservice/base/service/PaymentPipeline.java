/*
 * Runs payments behind a set of registered checkers, calling the subclass payment only when no
 * checker objects. Checkers are kept by key, so registering two with the same key leaves only the
 * later one.
 */
package com.dordeno.mobile.componnent.qviapservice.base.service;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.model.Reserved;

import java.util.HashMap;
import java.util.Map;

public abstract class PaymentPipeline {

    /**
     * Filled in the instance initializer, so it exists before any registerChecker call.
     */
    private Map<String, PaymentChecker> checkers;


    public void registerChecker(PaymentChecker warning) {
        if (warning == null) return;
        // A checker whose getKey returns null is stored under the null key, which HashMap allows.
        checkers.put(warning.getKey(), warning);
    }

    {
        checkers = new HashMap<>();
    }

    // 任一 checker 拦截时不再发起支付
    void run(Context context, String s, String account,
                    com.dordeno.xiaoying.vivaiap.payment.PayRequest payRequest, Reserved reserved) {
        // HashMap order is unspecified, so which checker is asked first can vary, but any single
        // true result stops the payment.
        if (checkers != null && !checkers.isEmpty()) {
            for (PaymentChecker warning : checkers.values()) {
                if (warning != null && warning.isAvailable(context)) {
                    return;
                }
            }
        }
        // run only ever reaches doPayWithListener; doPay is not called from here.
        doPayWithListener(context, s, account, payRequest, reserved);
    }

    protected abstract void doPay(Context context, String s, String account,
                    com.dordeno.xiaoying.vivaiap.payment.PayRequest payRequest);

    protected abstract void doPayWithListener(Context context, String s, String account,
                    com.dordeno.xiaoying.vivaiap.payment.PayRequest payRequest, Reserved reserved);

}
