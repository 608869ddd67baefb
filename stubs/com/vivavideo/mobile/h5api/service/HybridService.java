// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.service;

import com.vivavideo.mobile.h5api.api.H5Bundle;
import com.vivavideo.mobile.h5api.api.H5Context;
import com.vivavideo.mobile.h5api.api.H5PluginConfig;

/** Opens a page; plugins added before the page is created all take part in it. */
public interface HybridService {
    void startPage(H5Context context, H5Bundle params);

    HybridService addPluginConfig(H5PluginConfig config);

    H5ProviderManager getProviderManager();
}
