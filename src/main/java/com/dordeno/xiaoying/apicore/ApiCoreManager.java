package com.dordeno.xiaoying.apicore;

import android.content.Context;

import java.util.HashMap;

/**
 * The older api core: it keeps the hosts of the current zone (handed over by the route centre),
 * the request values provider and the event callback; a change of hosts is reported as an event.
 */
public class ApiCoreManager {
    private static final ApiCoreManager INSTANCE = new ApiCoreManager();
    private static Context context;
    private static ApiParamProvider paramProvider;
    private static ApiEventCallback eventCallback;
    private final HashMap<String, String> domainUrls = new HashMap<>();

    public static ApiCoreManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void setParamProvider(ApiParamProvider provider) {
        paramProvider = provider;
    }

    public static ApiParamProvider getParamProvider() {
        return paramProvider;
    }

    public static void setEventCallback(ApiEventCallback callback) {
        eventCallback = callback;
    }

    public synchronized void updateDomainUrls(HashMap<String, String> urls) {
        if (urls == null) {
            return;
        }
        domainUrls.clear();
        domainUrls.putAll(urls);
        if (eventCallback != null) {
            eventCallback.onApiEvent(new ApiEvent("Dev_Api_Domain_Update", new HashMap<>(urls)));
        }
    }

    public synchronized String getDomainUrl(String domain) {
        return domainUrls.get(domain);
    }
}
