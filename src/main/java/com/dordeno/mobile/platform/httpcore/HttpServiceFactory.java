/*
 * Same pass-through as HttpApiFactory: returns HttpCoreContext.getServiceInstance for the service
 * and path.
 */
package com.dordeno.mobile.platform.httpcore;

public class HttpServiceFactory {
    public static <T> T getServiceInstance(Class<T> service, String url) {
        return HttpCoreContext.getServiceInstance(service, url);
    }
}
