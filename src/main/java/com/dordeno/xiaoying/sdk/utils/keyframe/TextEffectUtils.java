package com.dordeno.xiaoying.sdk.utils.keyframe;

import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

/** The scale of a subtitle's frame on the surface (see StyleLayoutUtils). */
public class TextEffectUtils extends StyleLayoutUtils {
    public static float getTextScale(ScaleRotateViewState state, String stylePath, VeMSize surface) {
        return calcStyleScale(state, stylePath, surface);
    }
}
