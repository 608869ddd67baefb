/*
 * Wraps one POST endpoint that lists the goods a purchase page offers. queryVipGoodsConfig copies
 * the request fields into JSON, and RequestBuilder adds the device id and product id. It returns a
 * Single that runs on the io scheduler.
 */
package com.dordeno.mobile.platform.iap;

import com.dordeno.mobile.platform.httpcore.HttpApiFactory;
import com.dordeno.mobile.platform.httpcore.RequestBuilder;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfigResp;
import com.dordeno.mobile.platform.iap.model.VipGoodsReq;

import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Which products the purchase pages offer.
 */
public final class IapApi {
    static final String VIP_GOODS_URL = "api/rest/payment/vipGoods/query";

    interface Api {
        @POST(VIP_GOODS_URL)
        Single<VipGoodsConfigResp> queryVipGoodsConfig(@Body RequestBody body);
    }

    private IapApi() {
    }

    public static Single<VipGoodsConfigResp> queryVipGoodsConfig(VipGoodsReq req) {
        try {
            // The constructor leaves fineChannel null, and JSONObject.put with a null value drops
            // the key.
            JSONObject content = new JSONObject().put("countryCode", req.countryCode).put("lang", req.lang)
                    .put("userType", req.userType).put("position", req.position).put("fineChannel", req.fineChannel);
            return HttpApiFactory.create(Api.class, VIP_GOODS_URL)
                    .queryVipGoodsConfig(RequestBuilder.buildBody(VIP_GOODS_URL, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            // Setup failures, such as no domain for the path, come back as an error Single instead
            // of a throw.
            return Single.error(e);
        }
    }
}
