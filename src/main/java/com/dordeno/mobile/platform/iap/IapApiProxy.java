/*
 * Proxy for the purchase endpoints, all posted through one generic call helper. Each public method
 * passes its JSON as a Content lambda, so JSON errors and missing domains become an error Single
 * instead of an exception. Successful answers go through check, which shows them to every
 * registered checker. When a checker accepts, check calls the listener stored under the same key.
 * Checkers and listeners live in separate maps that are joined only by key.
 */
package com.dordeno.mobile.platform.iap;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpApiFactory;
import com.dordeno.mobile.platform.httpcore.RequestBuilder;
import com.dordeno.mobile.platform.iap.model.ChargeReq;
import com.dordeno.mobile.platform.iap.model.ChargeResp;
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.SkuDetailsQuery;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The purchase API: goods, the user's memberships, orders and their status. Every answer is shown
 * to the registered checkers; the listener of a checker's key handles the answers it picks out.
 */
public final class IapApiProxy {
    static final String SKU_URL = "api/rest/payment/commodity/query";
    static final String VIP_URL = "api/rest/payment/vip/query";
    static final String CHARGE_URL = "api/rest/payment/charge";
    static final String ORDER_URL = "api/rest/payment/order/query";
    static final String REDEEM_URL = "api/rest/payment/redeem";

    /**
     * Key to checker; check walks this map, so a key must have a checker here to take part. A
     * second register under the same key replaces the first.
     */
    private static final Map<String, ResponseChecker> checkers = new HashMap<>();
    /**
     * Key to listener; adding under an existing key replaces the old listener.
     */
    private static final Map<String, IapListener> listeners = new HashMap<>();
    private static final Map<String, PlatformCallback> callbacks = new HashMap<>();

    interface Api {
        @POST(SKU_URL)
        Single<SkuDetailQueryResp> querySkuDetails(@Body RequestBody body);

        @POST(VIP_URL)
        Single<VipQueryResp> queryVip(@Body RequestBody body);

        @POST(CHARGE_URL)
        Single<ChargeResp> charge(@Body RequestBody body);

        @POST(ORDER_URL)
        Single<BaseResponse> queryOrder(@Body RequestBody body);

        @POST(REDEEM_URL)
        Single<BaseResponse> redeem(@Body RequestBody body);
    }

    private IapApiProxy() {
    }

    /**
     * Registration and check share the class lock, so other threads cannot change the maps while
     * check is walking them.
     */
    public static synchronized void registerChecker(String key, ResponseChecker checker) {
        checkers.put(key, checker);
    }

    public static synchronized void addIapListener(String key, IapListener listener) {
        listeners.put(key, listener);
    }

    public static synchronized void setCallback(String payChannel, PlatformCallback callback) {
        callbacks.put(payChannel, callback);
    }

    public static Single<SkuDetailQueryResp> querySkuDetails(SkuDetailsQuery query) {
        return call(SKU_URL, () -> new JSONObject().put("skuType", query.skuType)
                .put("language", query.language).put("countryCode", query.countryCode), Api::querySkuDetails);
    }

    public static Single<VipQueryResp> queryVip(String token) {
        return call(VIP_URL, () -> new JSONObject().put("token", token), Api::queryVip);
    }

    /**
     * Same endpoint and body as queryVip.
     */
    public static Single<VipQueryResp> queryVipStatus(String token) {
        return queryVip(token);
    }

    /**
     * Null fields such as couponCode or extend are left out of the JSON, because JSONObject.put
     * drops null values.
     */
    public static Single<ChargeResp> charge(ChargeReq req) {
        return call(CHARGE_URL, () -> new JSONObject().put("channel", req.channel).put("countryCode", req.countryCode)
                .put("token", req.token).put("skuId", req.skuId).put("couponCode", req.couponCode)
                .put("extend", req.extend), Api::charge);
    }

    public static Single<BaseResponse> queryOrderStatus(String token, String orderId) {
        return call(ORDER_URL, () -> new JSONObject().put("token", token).put("orderId", orderId), Api::queryOrder);
    }

    public static Single<BaseResponse> queryRedeem(String payChannel, String code) {
        return call(REDEEM_URL, () -> new JSONObject().put("channel", payChannel).put("code", code), Api::redeem);
    }

    private interface Content {
        JSONObject build() throws Exception;
    }

    private interface Request<T> {
        Single<T> send(Api api, RequestBody body);
    }

    private static <T extends BaseResponse> Single<T> call(String url, Content content, Request<T> request) {
        // The service and body are built when call runs, not on subscription. subscribeOn moves
        // the request to the io scheduler. doOnSuccess runs check on that thread before the
        // subscriber sees the answer.
        try {
            return request.send(HttpApiFactory.create(Api.class, url), RequestBuilder.buildBody(url, content.build()))
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(IapApiProxy::check);
        } catch (Exception e) {
            // This includes the IllegalStateException that getServiceInstance throws when there is
            // no domain.
            return Single.error(e);
        }
    }

    /**
     * Answers whose success flag is false still reach this method; only transport or HTTP-status
     * failures bypass it, because they fail the Single.
     */
    private static synchronized void check(BaseResponse response) {
        // The map is a HashMap, so when several keys match, the order their listeners run in is
        // unspecified.
        for (Map.Entry<String, ResponseChecker> entry : checkers.entrySet()) {
            IapListener listener = listeners.get(entry.getKey());
            // The listener is looked up first, so a checker with no listener is never asked.
            if (listener != null && entry.getValue().check(response)) {
                listener.handle(response);
            }
        }
    }
}
