// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Providers by interface name, shared by every page of the process. */
public class H5ProviderManager {
    private static final H5ProviderManager INSTANCE = new H5ProviderManager();
    private final Map<String, Object> providers = new ConcurrentHashMap<>();

    public static H5ProviderManager getInstance() {
        return INSTANCE;
    }

    public void setProvider(String name, Object provider) {
        providers.put(name, provider);
    }

    public Object getProvider(String name) {
        return providers.get(name);
    }

    public void removeProvider(String name) {
        providers.remove(name);
    }
}
