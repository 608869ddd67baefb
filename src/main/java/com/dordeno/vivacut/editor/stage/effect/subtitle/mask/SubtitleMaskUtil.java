package com.dordeno.vivacut.editor.stage.effect.subtitle.mask;

import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;

import xiaoying.engine.clip.QKeyFrameMaskData;

/**
 * The mask value a new mask key frame starts from.
 */
public final class SubtitleMaskUtil {
    /** Mask coordinates are in ten-thousandths of the effect's box: 5000 is its middle. */
    private static final int HALF = 5000;

    private SubtitleMaskUtil() {
    }

    /**
     * The effect's own mask as a key frame value; without one, a mask over the whole box.
     */
    public static QKeyFrameMaskData.Value createDefaultValue(EffectMaskModel mask) {
        QKeyFrameMaskData.Value value = new QKeyFrameMaskData.Value();
        if (mask == null) {
            value.centerX = HALF;
            value.centerY = HALF;
            value.radiusX = HALF;
            value.radiusY = HALF;
            return value;
        }
        value.centerX = mask.centerX;
        value.centerY = mask.centerY;
        value.radiusX = mask.radiusX;
        value.radiusY = mask.radiusY;
        value.rotation = mask.rotation;
        value.softness = mask.softness;
        value.reversed = mask.reverse;
        return value;
    }
}
