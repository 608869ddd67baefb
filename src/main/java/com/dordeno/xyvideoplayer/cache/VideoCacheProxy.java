package com.dordeno.xyvideoplayer.cache;

/** Hands out the address a video is played from; this build streams every video directly. */
public class VideoCacheProxy {
    private static final VideoCacheProxy INSTANCE = new VideoCacheProxy();

    public static VideoCacheProxy getInstance() {
        return INSTANCE;
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
