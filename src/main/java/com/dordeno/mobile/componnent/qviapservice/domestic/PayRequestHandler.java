/*
 * ChargeHandler that DomeIapService.initialize installs on PayNetClient. Each charge delegates to
 * payCharge with the Gson and JsonParser pair fixed at construction and returns a Single that
 * delivers the JSON response data on the main thread.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.dordeno.plugin.net.ChargeHandler;
import com.dordeno.plugin.net.model.PayCommonReq;

import io.reactivex.Single;

class PayRequestHandler implements ChargeHandler {
    private final Gson gson;
    private final JsonParser parser;

    public PayRequestHandler(Gson gson, JsonParser parser) {
        this.gson = gson;
        this.parser = parser;
    }

    @Override
    public Single charge(PayCommonReq payReq) {
        return DomeIapService.payCharge(this.gson, this.parser, payReq);
    }
}
