package com.dordeno.xiaoying.sdk.utils.keyframe;

import com.dordeno.xiaoying.sdk.SdkPaths;

/** Where the SDK keeps the media files it makes itself (trimmed and reversed copies). */
public class KeyframeConfig {
    private static final KeyframeConfig INSTANCE = new KeyframeConfig();

    public static KeyframeConfig getInstance() {
        return INSTANCE;
    }

    public String getRootPath() {
        return SdkPaths.getMediaPath();
    }
}
