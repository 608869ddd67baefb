package com.dordeno.xiaoying.sdk.template;

import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.utils.EngineUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;

import xiaoying.engine.base.QStyle;
import xiaoying.utils.QSize;

/**
 * Reads effect templates through the engine.
 */
public class EffectTemplateUtils {

    /**
     * The timing and default region of an animated frame template on a stream of the size, or null
     * when the engine can't read the template.
     */
    public static QStyle.QAnimatedFrameTemplateInfo loadAnimatedFrameInfo(String path, VeMSize size) {
        if (TextUtils.isEmpty(path) || size == null) {
            return null;
        }
        return EngineUtils.getAnimatedFrameInfo(EngineHolder.getInstance().getEngine(), path,
                new QSize(size.width, size.height));
    }
}
