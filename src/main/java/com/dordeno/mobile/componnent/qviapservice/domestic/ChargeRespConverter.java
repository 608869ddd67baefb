/*
 * RxJava map step that casts each ChargeResp and turns its data payload into a Gson JsonElement.
 * It uses the Gson and JsonParser pair that DomeIapService.payCharge passes in when it builds the
 * pipeline.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.dordeno.mobile.platform.iap.model.ChargeResp;

import io.reactivex.functions.Function;

class ChargeRespConverter implements Function {
    private final Gson gson;
    private final JsonParser parser;

    public ChargeRespConverter(Gson gson, JsonParser parser) {
        this.gson = gson;
        this.parser = parser;
    }

    @Override
    public Object apply(Object o) throws Exception {
        ChargeResp resp = (ChargeResp) o;
        return DomeIapService.toJsonElement(gson, parser, resp);
    }
}
