package com.dordeno.xiaoying.sdk.utils;

/** Build switches of the SDK. */
public class AppConfig {
    /** Whether this build is the gallery-only app; this one is the full editor. */
    private static final boolean GALLERY_MODE = false;

    public static boolean isGalleryMode() {
        return GALLERY_MODE;
    }
}
