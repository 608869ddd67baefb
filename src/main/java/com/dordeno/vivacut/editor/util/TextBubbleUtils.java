/*
 * Computes a text bubble's scale for a preview size, measuring translated text when the state asks
 * for translation.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.bubble.GeometryUtils;
import com.dordeno.xiaoying.sdk.utils.bubble.TextTranslator;

public final class TextBubbleUtils {

    /**
     * 文本气泡缩放系数
     */
    public static final float computeBubbleScale(ScaleRotateViewState state, VeMSize previewSize) {
        // A null preview size or state gives the neutral scale 1.
        if (previewSize == null) {
            return 1f;
        }
        if (state == null) {
            return 1f;
        }
        String srcText = state.getTextBubbleText();
        TextTranslator mTrans4NF = new TextTranslator();
        // Swaps in the translated text only for the calculation.
        state.setTextBubbleText(state.bNeedTranslate ? mTrans4NF.translate(srcText) : srcText);
        float scale = GeometryUtils.calcScale(state, state.mStylePath, previewSize);
        // Restores the original text so the state is left as it was passed in.
        state.setTextBubbleText(srcText);
        return scale;
    }
}
