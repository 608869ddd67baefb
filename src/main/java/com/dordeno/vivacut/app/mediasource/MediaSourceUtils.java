package com.dordeno.vivacut.app.mediasource;

/** Names of the install's media source (the ad or link it came from), by the media source status. */
public class MediaSourceUtils {
    /** "organic" for status 0 (no media source found), else "media_" and the status. */
    public static String getSourceName(int status) {
        return status == 0 ? "organic" : "media_" + status;
    }

    public static String toMediaSourceType(int status) {
        return getSourceName(status);
    }
}
