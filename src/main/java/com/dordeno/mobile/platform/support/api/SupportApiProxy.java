/*
 * Posts the support requests. Each public method puts its fields into a JSON object, has
 * RequestBuilder turn it into a body for that path, and calls a Retrofit interface that
 * HttpApiFactory creates for the same path. Results subscribe on the io scheduler, and a failure
 * while building a request comes back as an error Observable rather than a throw.
 */
package com.dordeno.mobile.platform.support.api;

import com.dordeno.mobile.platform.httpcore.HttpApiFactory;
import com.dordeno.mobile.platform.httpcore.RequestBuilder;
import com.dordeno.mobile.platform.support.api.model.AppConfigResponse;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.mobile.platform.support.api.model.brand.AppBrand;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class SupportApiProxy {
    static final String BANNER_URL = "api/rest/support/appBanner/query";
    static final String APP_CONFIG_URL = "api/rest/support/appConfig/queryConfiguration";
    static final String APP_BRAND_URL = "api/rest/support/appBrand/query";

    /**
     * Retrofit endpoints; each path constant is reused for HttpApiFactory and RequestBuilder, so
     * the interface, the factory and the body agree on the path.
     */
    interface SupportApi {
        @POST(BANNER_URL)
        Observable<BannerConfig> getBannerConfig(@Body RequestBody body);

        @POST(APP_CONFIG_URL)
        Observable<AppConfigResponse> getAppConfig(@Body RequestBody body);

        @POST(APP_BRAND_URL)
        Observable<AppBrand> getAppBrand(@Body RequestBody body);
    }

    /**
     * The banners of one place (id) for a country, time zone and platform.
     */
    public static Observable<BannerConfig> getBannerConfig(String countryCode, String timeZone, int platform, String id) {
        // JSONObject.put can throw JSONException, so the catch turns that, or a failure creating
        // the proxy, into the stream's error.
        try {
            JSONObject content = new JSONObject().put("countryCode", countryCode).put("timeZone", timeZone)
                    .put("platform", platform).put("id", id);
            return HttpApiFactory.create(SupportApi.class, BANNER_URL)
                    .getBannerConfig(RequestBuilder.buildBody(BANNER_URL, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    /**
     * The caller supplies the whole content; PlatformSupportManager sends countryCode, language,
     * refreshType, mediaSource and isNewUser.
     */
    public static Observable<AppConfigResponse> getAppConfig(JSONObject content) {
        try {
            return HttpApiFactory.create(SupportApi.class, APP_CONFIG_URL)
                    .getAppConfig(RequestBuilder.buildBody(APP_CONFIG_URL, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    /**
     * The brand (tutorial) categories of a country and language.
     */
    public static Observable<AppBrand> getAppBrand(String countryCode, String lang) {
        try {
            JSONObject content = new JSONObject().put("countryCode", countryCode).put("lang", lang);
            return HttpApiFactory.create(SupportApi.class, APP_BRAND_URL)
                    .getAppBrand(RequestBuilder.buildBody(APP_BRAND_URL, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
