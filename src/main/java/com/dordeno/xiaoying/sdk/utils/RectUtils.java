package com.dordeno.xiaoying.sdk.utils;

import android.graphics.Rect;
import android.graphics.RectF;

/** Rectangles between surface pixels and the engine's units (10000 is the whole width or height). */
public class RectUtils {
    public static final int ENGINE_UNIT = 10000;

    /** A surface rectangle in pixels as engine units. */
    public static Rect toRect(RectF rect, int width, int height) {
        if (rect == null || width <= 0 || height <= 0) {
            return null;
        }
        return new Rect(Math.round(rect.left * ENGINE_UNIT / width), Math.round(rect.top * ENGINE_UNIT / height),
                Math.round(rect.right * ENGINE_UNIT / width), Math.round(rect.bottom * ENGINE_UNIT / height));
    }

    /** A rectangle in pixels as engine units. */
    public static Rect fitRect(Rect rect, int width, int height) {
        return rect == null ? null : toRect(new RectF(rect), width, height);
    }

    public static Rect scaleRect(Rect rect, int width, int height) {
        return fitRect(rect, width, height);
    }
}
