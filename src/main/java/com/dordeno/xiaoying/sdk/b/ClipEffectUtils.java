/*
 * Sorts a clip's blur or mosaic effect into the int codes 8 and 9, using either the clip itself or
 * a key taken from its effect template path.
 */
package com.dordeno.xiaoying.sdk.b;

import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import xiaoying.engine.clip.QClip;

public class ClipEffectUtils {
    public static final String THUMBNAIL_BLUR_FILTER_PATH = "assets_android://xiaoying/imageeffect/0x4B0000000000000D.xyt";
    private static final long EFFECT_MOSAIC_BLUR = 5404319552844595213L;
    private static final long EFFECT_MOSAIC = 5404319552844595212L;

    public static final int EFFECT_TYPE_BLUR = 8;
    public static final int EFFECT_TYPE_MOSAIC = 9;

    /**
     * The clip's own blur check takes priority over the key. Otherwise the key chooses 8 or 9, and
     * any other key gives 0, so a key from getEffectKey never yields 0.
     */
    public static int resolveEffectType(QClip clip, long key) {
        if (EffectUtils.hasBlurEffect(clip)) {
            return EFFECT_TYPE_BLUR;
        }
        if (EFFECT_MOSAIC_BLUR == key) {
            return EFFECT_TYPE_BLUR;
        } else if (EFFECT_MOSAIC == key) {
            return EFFECT_TYPE_MOSAIC;
        }
        return 0;
    }

    public static long getEffectKey(QClip clip) {
        // group -10, index 0: the clip effect whose template path decides the key
        return EffectSubItemUtils.getEffectTemplatePath(EffectUtils.getClipEffect(clip, -10, 0)).equals(THUMBNAIL_BLUR_FILTER_PATH)
                ? EFFECT_MOSAIC_BLUR : EFFECT_MOSAIC;
    }
}
