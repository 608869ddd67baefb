/*
 * Holds the single static ProfileProvider and wires the domestic charge path together. initialize
 * has to run first: it stores the provider, registers TokenErrorHandler under "tokenError" with
 * IapApiProxy, installs a PayRequestHandler on PayNetClient and refreshes
 * DomesticPurchaseDispatcher. After that, payCharge chains PayReqConverter, ChargeRequestFunction
 * and ChargeRespConverter, and those steps call back into toChargeReq and toJsonElement here.
 * getIapContext throws until a provider is stored, while isTokenError and toChargeReq read the
 * field directly.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.ChargeReq;
import com.dordeno.mobile.platform.iap.model.ChargeResp;
import com.dordeno.plugin.net.model.PayCommonReq;

import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class DomeIapService {
    /**
     * Null until initialize runs, and written only by initialize.
     */
    private static ProfileProvider iapContext;

    static void initialize(ProfileProvider iapContext) {
        // A repeated initialize is only logged; the new provider still replaces the old one.
        if (DomeIapService.iapContext != null) {
            Log.e("wrong", "iapContext is being changed");
        }
        DomeIapService.iapContext = iapContext;
        IapApiProxy.registerChecker("tokenError", TokenErrorHandler.instance);
        // One Gson and JsonParser pair is created per initialize and shared by every charge the
        // installed handler later serves.
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        com.dordeno.plugin.net.PayNetClient.setChargeHandler(new PayRequestHandler(gson, parser));
        DomesticPurchaseDispatcher.getInstance().refresh();
    }

    // Code 1009 counts as a token error only while a user id is present.
    static boolean isTokenError(BaseResponse response) {
        if (response == null) return false;
        int errorCode = response.code;
        if (1009 != errorCode) return false;
        if (TextUtils.isEmpty(iapContext.getUid())) return false;
        return true;
    }

    // Converts the pay request, charges it and hands back the response data as JSON on the main thread.
    static Single payCharge(Gson gson, JsonParser parser, PayCommonReq req) {
        // Conversion runs on the subscribing thread and the charge call is the Single from
        // IapApiProxy.charge. The JSON mapping is moved to the io scheduler, and results are then
        // delivered on the Android main thread.
        return Single.just(req)
                .map(PayReqConverter.instance)
                .flatMap(ChargeRequestFunction.instance)
                .observeOn(Schedulers.io())
                .map(new ChargeRespConverter(gson, parser))
                .observeOn(AndroidSchedulers.mainThread());
    }

    static ChargeReq toChargeReq(PayCommonReq payReq) throws Exception {
        // The request is read back through its own JSON form so fields can be taken by key.
        // optString gives an empty string for a missing key instead of failing. A malformed string
        // makes the JSONObject constructor throw, and the Rx map turns that into an error of the
        // Single.
        JSONObject jsonObject = new JSONObject(payReq.convertToJson());
        ChargeReq req = new ChargeReq();
        req.channel = jsonObject.optString("channel");
        // The country is fixed to China's code whatever the device locale is, and the token comes
        // from the stored provider.
        req.countryCode = Locale.CHINA.getCountry();
        req.token = iapContext.getAccountToken();
        req.skuId = jsonObject.optString("commodityId");
        req.couponCode = jsonObject.optString("couponCode");
        req.extend = jsonObject.optString("extend");
        return req;
    }

    static JsonElement toJsonElement(Gson gson, JsonParser parser, ChargeResp resp) throws Exception {
        // Only resp.data is serialised; the other fields of the response are dropped. Serialising
        // and then re-parsing yields a generic JSON tree rather than the typed object.
        String json = gson.toJson(resp.data);
        return parser.parse(json);
    }

    /**
     * The other classes use this as their entry point; it fails fast with IllegalStateException
     * when no provider has been stored yet.
     */
    static ProfileProvider getIapContext() {
        if (iapContext == null)
            throw new IllegalStateException("com.dordeno.mobile.componnent.qviapservice.domestic.DomeIapService.ready() must be called first");
        return iapContext;
    }
}
