/*
 * Passes straight through to HttpCoreContext.getServiceInstance for the given service and path.
 */
package com.dordeno.mobile.platform.httpcore;

public class HttpApiFactory {
    public static <T> T create(Class<T> service, String url) {
        return HttpCoreContext.getServiceInstance(service, url);
    }
}
