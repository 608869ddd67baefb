package com.dordeno.xiaoying.sdk.utils.keyframe;

import android.graphics.Bitmap;

import xiaoying.engine.QEngine;

/** A frame of a style template as a bitmap. Drawing templates is the native renderer's work, absent here. */
public class StyleBitmapUtils {
    public static Bitmap getFrameBitmap(String stylePath, int position, int width, int height, QEngine engine) {
        return null;
    }
}
