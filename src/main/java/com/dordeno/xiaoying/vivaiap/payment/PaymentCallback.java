package com.dordeno.xiaoying.vivaiap.payment;

import org.json.JSONObject;

/**
 * The app's listener of a payment; its extra params are the payment's extra info.
 */
public interface PaymentCallback extends PayRequest {

    JSONObject getExtraParams();

    @Override
    default JSONObject getExtraInfo() {
        return getExtraParams();
    }
}
