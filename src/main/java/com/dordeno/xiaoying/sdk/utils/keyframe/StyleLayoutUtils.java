package com.dordeno.xiaoying.sdk.utils.keyframe;

import android.graphics.RectF;

import com.dordeno.xiaoying.sdk.model.StylePositionModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.engine.GeometryUtils;

/** Lays a style (sticker or subtitle frame) out on the surface. */
public class StyleLayoutUtils {
    /** The scale that fits the style's frame into the surface, never above 1. */
    public static float calcStyleScale(ScaleRotateViewState state, String stylePath, VeMSize surface) {
        if (state == null || surface == null || state.mFrameWidth <= 0 || state.mFrameHeight <= 0) {
            return 1f;
        }
        return Math.min(1f, Math.min(surface.width / (float) state.mFrameWidth, surface.height / (float) state.mFrameHeight));
    }

    /** Sizes the state to its frame at the scale; a state without a place goes to the surface centre. */
    public static void layoutState(ScaleRotateViewState state, String stylePath, VeMSize surface, float scale) {
        if (state == null || surface == null) {
            return;
        }
        StylePositionModel pos = state.mPosInfo;
        float x = pos == null || pos.getmCenterPosX() == 0 ? surface.width / 2f : pos.getmCenterPosX();
        float y = pos == null || pos.getmCenterPosY() == 0 ? surface.height / 2f : pos.getmCenterPosY();
        state.mPosInfo = new StylePositionModel(x, y, state.mFrameWidth * scale, state.mFrameHeight * scale);
    }

    public static RectF getRect(StylePositionModel pos, float width, float height) {
        return GeometryUtils.toRectF(pos, width, height);
    }
}
