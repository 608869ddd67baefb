package com.dordeno.xiaoying.sdk.media;

import com.dordeno.xiaoying.sdk.utils.MediaFileUtils;

import xiaoying.engine.QEngine;

/** Checks a media file before it is added (see MediaFileUtils.probeFile). */
public class MediaProbe extends MediaFileUtils {
    public static int checkFile(String path, QEngine engine) {
        return probeFile(path, engine);
    }
}
