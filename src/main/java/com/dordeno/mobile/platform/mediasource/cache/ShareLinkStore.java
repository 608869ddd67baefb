package com.dordeno.mobile.platform.mediasource.cache;

import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.dordeno.mobile.platform.link.model.ShortLinkResponse;
import com.dordeno.mobile.platform.mediasource.link.ShareLinkParams;
import com.google.gson.Gson;

/**
 * Remembers the share links made or opened on this device, keyed by the link, in the HTTP
 * core's cache.
 */
public class ShareLinkStore {
    public static void save(String longUrl, ShortLinkResponse response) {
        if (response != null && response.data != null) {
            HttpCoreContext.getCache().saveInfo("share_link_" + longUrl, new Gson().toJson(response.data));
        }
    }

    public static void save(String shortLink, ShareLinkParams params, ShortLinkResponse response) {
        if (params != null) {
            HttpCoreContext.getCache().saveInfo("share_link_" + shortLink, new Gson().toJson(params));
        }
    }
}
