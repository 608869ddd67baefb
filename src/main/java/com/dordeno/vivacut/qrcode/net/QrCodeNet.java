package com.dordeno.vivacut.qrcode.net;

import com.dordeno.mobile.platform.link.ShortLinkApi;
import com.dordeno.mobile.platform.link.model.ShortLinkResponse;

/** Asks the platform's link service for the long address behind a short share link. */
public class QrCodeNet {

    /** Null when the service does not know the link or can't be reached. */
    public static String resolveShortUrl(String shortUrl) {
        try {
            ShortLinkResponse response = ShortLinkApi.queryShortLink(shortUrl).blockingFirst();
            return response != null && response.data != null ? response.data.url : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
