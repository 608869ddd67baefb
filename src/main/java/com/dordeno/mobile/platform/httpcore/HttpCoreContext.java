/*
 * Builds and configures the platform's HTTP calls from static state. init stores the application
 * context and client config, sets the global debug flag and hands the context to the shared JSON
 * cache. For each service, getServiceInstance asks the registered header provider for that path's
 * header and takes the base url from its domain. It then builds a new OkHttp client and a Retrofit
 * instance with Gson and RxJava2 adapters. Interceptors run in the order they are added: product,
 * app key and device id first, then the user id. Without setHeaderProvider every header is empty,
 * so getServiceInstance throws for every path.
 */
package com.dordeno.mobile.platform.httpcore;

import android.content.Context;

import com.dordeno.mobile.platform.b.JsonCache;
import com.dordeno.mobile.platform.event.KVEventListener;
import com.dordeno.mobile.platform.httpcore.config.HttpClientConfig;
import com.dordeno.mobile.platform.httpcore.config.HttpHeader;
import com.dordeno.mobile.platform.httpcore.config.HttpHeaderProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP core: holds the app context and client settings, asks the header provider for each
 * request's host, user and device, and builds the Retrofit services on OkHttp.
 */
public class HttpCoreContext {
    private static Context context;
    /**
     * Starts as a default config, so reads before init see zero and null settings rather than a
     * null config.
     */
    private static HttpClientConfig config = new HttpClientConfig();
    private static HttpHeaderProvider headerProvider;
    /**
     * One cache for the whole process, created eagerly; init only passes it the context.
     */
    private static final JsonCache cache = new JsonCache();

    public static void init(Context ctx, HttpClientConfig clientConfig) {
        // Prefers the application context so the static field does not keep an activity alive, and
        // falls back to the given context if there is none.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        config = clientConfig;
        HttpCoreConfig.DEBUG = clientConfig.isDebug;
        cache.init(context);
    }

    public static void setHeaderProvider(HttpHeaderProvider provider) {
        headerProvider = provider;
    }

    public static Context getContext() {
        return context;
    }

    public static HttpClientConfig getConfig() {
        return config;
    }

    public static JsonCache getCache() {
        return cache;
    }

    static HttpHeader createHeader(String url) {
        // No provider, or a provider that returns null, gives an empty header with no user, device
        // or domain.
        HttpHeader header = headerProvider == null ? null : headerProvider.createHeader(url);
        return header == null ? new HttpHeader() : header;
    }

    /**
     * A service bound to the host the header provider names for this path. Without a host the
     * request can't be made, so this throws and the API proxies turn it into an error.
     */
    public static <T> T getServiceInstance(Class<T> service, String url) {
        HttpHeader header = createHeader(url);
        // A domain built from a fallback code resolves its url through the route centre's zone, so
        // the url can be null even when a domain is present.
        String baseUrl = header.getDomain() == null ? null : header.getDomain().getUrl();
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IllegalStateException("no domain for " + url);
        }
        // Retrofit rejects a base url without a trailing slash, so one is appended here and
        // relative paths such as api/rest/... resolve under it.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // Each service instance gets its own client, and every request it sends reads the header
        // object captured here.
        OkHttpClient client = createClientBuilder(config.eventListener, header.getDeviceId())
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    if (header.getUserId() != null) {
                        builder.header("X-User-Id", String.valueOf(header.getUserId()));
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * A client that sends the product, app key and device id with every request and reports
     * failed requests to the listener.
     */
    public static OkHttpClient.Builder createClientBuilder(KVEventListener listener, String deviceId) {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder()
                            .header("X-Product-Id", String.valueOf(config.productId));
                    if (config.appKey != null) {
                        builder.header("X-App-Key", config.appKey);
                    }
                    if (deviceId != null) {
                        builder.header("X-Device-Id", deviceId);
                    }
                    try {
                        // Transport failures are reported as Dev_Http_Request_Error with the path
                        // and message, then rethrown so the caller still gets the IOException;
                        // HTTP error statuses return normally and are not reported.
                        return chain.proceed(builder.build());
                    } catch (IOException e) {
                        if (listener != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("url", chain.request().url().encodedPath());
                            // String.valueOf turns a null message into the text "null".
                            map.put("error", String.valueOf(e.getMessage()));
                            listener.onKVEvent("Dev_Http_Request_Error", map);
                        }
                        throw e;
                    }
                });
    }
}
