package com.dordeno.xiaoying.vivaiap.payment;

import android.content.Context;

/**
 * Pays a product through one provider and reports the outcome to the listener.
 */
public interface PayClient extends PayChannel {

    void pay(Context context, PayParam param, PayListener listener);
}
