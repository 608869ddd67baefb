package com.dordeno.xiaoying.sdk.utils;

import xiaoying.engine.clip.QClip;

/** Puts a clip source's transform (its position, scale and turn) on the clip. */
public final class ClipTransformHelper {
    public static final ClipTransformHelper INSTANCE = new ClipTransformHelper();
    /** Clip property that holds the transform of its source. */
    public static final int PROP_TRANSFORM = 12306;

    private ClipTransformHelper() {
    }

    public void apply(QClip clip, Object transformInfo) {
        if (clip != null && transformInfo != null) {
            clip.setProperty(PROP_TRANSFORM, transformInfo);
        }
    }
}
