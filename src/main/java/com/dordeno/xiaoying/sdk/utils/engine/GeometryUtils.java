package com.dordeno.xiaoying.sdk.utils.engine;

import android.graphics.Rect;
import android.graphics.RectF;

import com.dordeno.xiaoying.sdk.model.StylePositionModel;

/** Positions between surface pixels and the engine's units (10000 is the whole width or height). */
public class GeometryUtils {
    public static final int ENGINE_UNIT = 10000;

    /** value pixels of size as units: toEngineValue(540, 1080, 10000) is 5000. */
    public static int toEngineValue(int value, int size, int unit) {
        return size == 0 ? 0 : (int) ((long) value * unit / size);
    }

    /** An engine rectangle as surface pixels. */
    public static Rect toSurfaceRect(Rect rect, int width, int height) {
        if (rect == null) {
            return null;
        }
        return new Rect(rect.left * width / ENGINE_UNIT, rect.top * height / ENGINE_UNIT,
                rect.right * width / ENGINE_UNIT, rect.bottom * height / ENGINE_UNIT);
    }

    public static Rect fitToSurface(Rect rect, int width, int height) {
        return toSurfaceRect(rect, width, height);
    }

    /** The rectangle of the given size around the position's centre. */
    public static RectF toRectF(StylePositionModel pos, float width, float height) {
        return new RectF(pos.getmCenterPosX() - width / 2, pos.getmCenterPosY() - height / 2,
                pos.getmCenterPosX() + width / 2, pos.getmCenterPosY() + height / 2);
    }

    public static Rect getPositionRect(StylePositionModel pos, float width, float height) {
        if (pos == null) {
            return null;
        }
        RectF rect = toRectF(pos, width, height);
        return new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
    }

    /** The scale of the state's style on the surface (see keyframe.StyleLayoutUtils). */
    public static float calcScale(com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState state, String stylePath,
                                  com.dordeno.xiaoying.sdk.utils.VeMSize surface) {
        return com.dordeno.xiaoying.sdk.utils.keyframe.StyleLayoutUtils.calcStyleScale(state, stylePath, surface);
    }

    public static void applyStyle(com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState state, String stylePath,
                                  com.dordeno.xiaoying.sdk.utils.VeMSize surface, float scale) {
        com.dordeno.xiaoying.sdk.utils.keyframe.StyleLayoutUtils.layoutState(state, stylePath, surface, scale);
    }

    public static Rect createRect(StylePositionModel pos, float width, float height) {
        return getPositionRect(pos, width, height);
    }
}
