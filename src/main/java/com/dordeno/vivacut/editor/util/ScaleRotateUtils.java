/*
 * Computes a text bubble's scale from its view state and the edit size, translating the bubble
 * text first when the state asks for it.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.TextBubbleTranslator;
import com.dordeno.xiaoying.sdk.utils.keyframe.TextEffectUtils;

public final class ScaleRotateUtils {

    public static final float calculateTextScale(ScaleRotateViewState state, VeMSize editeSize) {
        // A null state or size gives a neutral scale of 1.
        if (state == null || editeSize == null) {
            return 1F;
        }

        String text = state.getTextBubbleText();
        TextBubbleTranslator translator = new TextBubbleTranslator();
        if (state.bNeedTranslate) {
            text = translator.translate(text);
        }
        // The state is changed in place, so the caller's state keeps the translated text after
        // this returns.
        state.setTextBubbleText(text);
        return TextEffectUtils.getTextScale(state, state.mStylePath, editeSize);

    }
}
