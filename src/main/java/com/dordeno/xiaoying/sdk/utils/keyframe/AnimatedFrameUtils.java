package com.dordeno.xiaoying.sdk.utils.keyframe;

import android.graphics.Bitmap;

import xiaoying.engine.QEngine;

/** A frame of an animated template. Drawing templates is the native renderer's work, absent here. */
public class AnimatedFrameUtils {
    public static Bitmap renderAnimatedFrame(String path, int time, float angle, float scale, QEngine engine) {
        return null;
    }
}
