/*
 * Holds one process-wide list of purchase listeners and fans out query start, query end and
 * payment results to them. Registration happens through addListener; PayDispatcherImpl calls the
 * notify methods as queries and payments progress.
 */
package com.dordeno.mobile.componnent.qviapservice.base;

import com.dordeno.xiaoying.vivaiap.coffer.QueryResult;

import java.util.ArrayList;
import java.util.List;

public class ListenerHub {

    /**
     * Shared static list with no removal path, so a registered listener stays for the life of the
     * process.
     */
    private static final List<PurchaseListener> listeners = new ArrayList<>();

    public static void addListener(PurchaseListener listener) {
        if (listener == null) {
            return;
        }

        // Skips a listener already present by equals, so registering it twice still gives one
        // callback per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void notifyStart() {
        // Iterates over a copy so a listener that registers another during a callback does not
        // disturb this loop.
        for (PurchaseListener listener : copyListeners()) {
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    public static void notifyEnd() {
        for (PurchaseListener listener : copyListeners()) {
            if (listener != null) {
                listener.onEnd();
            }
        }
    }

    public static void notifyResult(int code, boolean success, String message, String orderId) {
        for (PurchaseListener listener : copyListeners()) {
            if (listener != null) {
                listener.onResultDetailed(code, success, message, orderId);
            }
        }
    }

    /**
     * Forwards a query result without an order id; notifyResult is the variant that carries one.
     */
    public static void notifyPayResult(QueryResult payResult) {
        for (PurchaseListener listener : copyListeners()) {
            if (listener != null) {
                listener.onResult(payResult.getCode(), payResult.isSuccess(),
                        payResult.getMessage());
            }
        }
    }

    private static List<PurchaseListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

}
