/*
 * Two POST endpoints on the platform host. Each call builds its service through HttpApiFactory and
 * its body through RequestBuilder, which also adds the device id and product id. Both methods
 * return an Observable subscribed on the io scheduler.
 */
package com.dordeno.mobile.platform.link;

import com.dordeno.mobile.platform.httpcore.HttpApiFactory;
import com.dordeno.mobile.platform.httpcore.RequestBuilder;
import com.dordeno.mobile.platform.link.model.ShortLinkResponse;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Turns a long share url into a short link on the platform, and a short link back into its url.
 */
public class ShortLinkApi {
    static final String CREATE_URL = "api/rest/link/create";
    static final String QUERY_URL = "api/rest/link/query";

    interface Service {
        @POST(CREATE_URL)
        Observable<ShortLinkResponse> create(@Body RequestBody body);

        @POST(QUERY_URL)
        Observable<ShortLinkResponse> query(@Body RequestBody body);
    }

    public static Observable<ShortLinkResponse> createShortLink(String longUrl) {
        try {
            // A null longUrl makes JSONObject.put drop the key, so the server gets a body without
            // url.
            JSONObject content = new JSONObject().put("url", longUrl);
            return HttpApiFactory.create(Service.class, CREATE_URL)
                    .create(RequestBuilder.buildBody(CREATE_URL, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            // Setup failures, such as no domain for the path, come back as an error Observable
            // instead of a throw.
            return Observable.error(e);
        }
    }

    public static Observable<ShortLinkResponse> queryShortLink(String shortLink) {
        try {
            // The link is sent under shortUrl; the answer's data carries both the short and the
            // long form.
            JSONObject content = new JSONObject().put("shortUrl", shortLink);
            return HttpApiFactory.create(Service.class, QUERY_URL)
                    .query(RequestBuilder.buildBody(QUERY_URL, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
