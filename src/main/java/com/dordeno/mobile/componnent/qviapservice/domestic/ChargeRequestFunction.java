/*
 * RxJava flatMap step that casts the incoming value to a ChargeReq and returns the charge Single
 * that IapApiProxy builds for it. One shared stateless instance serves every pipeline.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.ChargeReq;

import io.reactivex.functions.Function;

class ChargeRequestFunction implements Function {
    static final ChargeRequestFunction instance = new ChargeRequestFunction();

    @Override
    public Object apply(Object o) {
        ChargeReq payReq = (ChargeReq) o;
        return IapApiProxy.charge(payReq);
    }
}
