/*
 * Prefixes a path with DomainManager's base web URL, adding no separator.
 */
package com.dordeno.vivacut.app.url;

import com.dordeno.vivacut.device.DomainManager;

public class UrlBuilder {

    public static final String buildUrl(String path) {
        String baseUrl = DomainManager.getBaseWebUrl();
        return baseUrl + path;
    }
}
