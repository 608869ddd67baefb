package com.dordeno.xiaoying.vivaiap.payment;

import org.json.JSONObject;

/**
 * Receives the outcome of a payment; its extra info (e.g. "extend") goes with the order.
 */
public interface PayListener {

    void onResult(PayResult result, String orderId);

    JSONObject getExtraInfo();
}
