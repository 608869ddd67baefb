/*
 * Read by HttpCoreContext: productId and appKey become headers, isDebug sets the debug flag, and
 * eventListener hears request failures.
 */
package com.dordeno.mobile.platform.httpcore.config;

import com.dordeno.mobile.platform.event.KVEventListener;

public class HttpClientConfig {
    public int productId;
    public String appKey;
    public int appType;
    public boolean isDebug;
    public KVEventListener eventListener;

    public String getAppKey() {
        return appKey;
    }
}
