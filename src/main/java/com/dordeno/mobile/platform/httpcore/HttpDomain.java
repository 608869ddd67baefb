package com.dordeno.mobile.platform.httpcore;

import com.dordeno.mobile.platform.route.RouteCenter;

import java.util.HashMap;

/**
 * The host a request goes to. Built from a url, or from a fallback code when no domain map is
 * known yet; the fallback takes the "medi" url of the route centre's current zone.
 */
public class HttpDomain {
    public final int type;
    private final String url;

    public HttpDomain(String url) {
        this.type = 0;
        this.url = url;
    }

    public HttpDomain(int type) {
        this.type = type;
        this.url = null;
    }

    public String getUrl() {
        if (url != null) {
            return url;
        }
        HashMap<String, String> urls = RouteCenter.getZoneUrls(RouteCenter.getZone());
        return urls == null ? null : urls.get("medi");
    }
}
