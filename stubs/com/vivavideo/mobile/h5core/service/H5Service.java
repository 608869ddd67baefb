// Stand-in for the in-house H5 container (com.vivavideo.mobile.h5core), not served by any registry: shows the page in a WebView and hands its calls to the plugins.
package com.vivavideo.mobile.h5core.service;

import com.vivavideo.mobile.h5api.service.H5ProviderManager;

public class H5Service {
    public H5ProviderManager getProviderManager() {
        return H5ProviderManager.getInstance();
    }
}
