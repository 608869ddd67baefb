/*
 * Holds one static list of IapCallback listeners and fans each purchase event out to all of them
 * in registration order. Each dispatch walks a copy of the list, so a listener added during
 * delivery only receives later events.
 */
package com.dordeno.mobile.componnent.qviapservice.base;

import com.dordeno.xiaoying.vivaiap.coffer.PayResult;

import java.util.ArrayList;
import java.util.List;

public class IapCallbackDispatcher {

    private static final List<IapCallback> listeners = new ArrayList<>();

    public static void addListener(IapCallback callback) {
        // Null is ignored, and a listener already present (by equals) is not added again, so each
        // registered callback gets an event once.
        if (callback == null) return;

        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public static void dispatchStart() {
        for (IapCallback l : copyListeners()) {
            if (l != null) l.onStart();
        }
    }

    public static void dispatchFinish() {
        for (IapCallback l : copyListeners()) {
            if (l != null) l.onFinish();
        }
    }

    public static void dispatchResultWithMessage(
            int code, boolean isRestore, String skuId, String msg
    ) {
        for (IapCallback l : copyListeners()) {
            if (l != null) l.onResultWithMessage(code, isRestore, skuId, msg);
        }
    }

    /**
     * Unpacks the PayResult into code, success flag and message for the three-argument onResult.
     */
    public static void dispatchPurchaseResult(PayResult result) {
        for (IapCallback l : copyListeners()) {
            if (l != null) l.onResult(
                    result.getCode(),
                    result.isSuccess(),
                    result.getMessage()
            );
        }
    }

    // Iterate over a snapshot so listeners may be added during dispatch
    private static List<IapCallback> copyListeners() {
        return new ArrayList<>(listeners);
    }
}
