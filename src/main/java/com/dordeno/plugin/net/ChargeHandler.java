package com.dordeno.plugin.net;

import com.dordeno.plugin.net.model.PayCommonReq;

import io.reactivex.Single;

/**
 * Places the order of a payment with the app's server; the answer is what the pay channel needs.
 */
public interface ChargeHandler {
    Single charge(PayCommonReq payReq);
}
