/*
 * Keeps the app config in a volatile field and mirrors it as Gson JSON in the HTTP cache, under
 * the request's path.
 */
package com.dordeno.mobile.platform.support;

import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.dordeno.mobile.platform.support.api.model.AppConfigResponse;
import com.google.gson.Gson;

/**
 * The app config in force: the last one the server gave, kept across runs in the HTTP cache.
 */
public class AppConfigProvider {
    static final String CACHE_KEY = "api/rest/support/appConfig/queryConfiguration";
    private static volatile AppConfigResponse appConfig;

    public static AppConfigResponse getAppConfig() {
        // Loaded lazily: once a context exists, the first read parses the cached JSON; with
        // nothing cached it stays null and the cache is read again on the next call.
        if (appConfig == null && HttpCoreContext.getContext() != null) {
            String json = HttpCoreContext.getCache().getInfo(CACHE_KEY);
            if (json != null) {
                appConfig = new Gson().fromJson(json, AppConfigResponse.class);
            }
        }
        return appConfig;
    }

    /**
     * Memory and cache change together, so the next run starts from this config.
     */
    static void setAppConfig(AppConfigResponse config) {
        appConfig = config;
        HttpCoreContext.getCache().saveInfo(CACHE_KEY, new Gson().toJson(config));
    }
}
