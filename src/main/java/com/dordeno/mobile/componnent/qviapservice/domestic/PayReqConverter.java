/*
 * RxJava map step that casts a PayCommonReq and converts it with DomeIapService.toChargeReq. Any
 * exception there becomes an error of the Single.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.dordeno.plugin.net.model.PayCommonReq;

import io.reactivex.functions.Function;

class PayReqConverter implements Function {
    static final PayReqConverter instance = new PayReqConverter();

    @Override
    public Object apply(Object o) throws Exception {
        PayCommonReq payReq = (PayCommonReq) o;
        return DomeIapService.toChargeReq(payReq);
    }
}
