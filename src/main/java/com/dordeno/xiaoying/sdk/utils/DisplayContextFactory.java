package com.dordeno.xiaoying.sdk.utils;

import android.view.SurfaceHolder;

import xiaoying.engine.base.QDisplayContext;
import xiaoying.utils.QRect;

/** The display context of a player surface of the given size and rotation. */
public class DisplayContextFactory {
    /** Resample mode: fit the stream into the screen rectangle. */
    public static final int RESAMPLE_FIT = 65537;

    public static QDisplayContext createDisplayContext(int width, int height, int rotation, SurfaceHolder holder) {
        return new QDisplayContext(new QRect(0, 0, width, height), rotation, RESAMPLE_FIT);
    }

    public static QDisplayContext getDisplayContext(int width, int height, int rotation, SurfaceHolder holder, boolean fit) {
        return createDisplayContext(width, height, rotation, holder);
    }
}
