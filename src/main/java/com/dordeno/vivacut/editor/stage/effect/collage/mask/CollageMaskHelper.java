package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import com.dordeno.vivacut.editor.stage.effect.subtitle.mask.SubtitleMaskUtil;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameMaskData;

/**
 * The mask value an overlay's new mask key frame starts from.
 */
public final class CollageMaskHelper {

    private CollageMaskHelper() {
    }

    /**
     * The mask the overlay holds, as a key frame value; without one, a mask over the whole box.
     */
    public static QKeyFrameMaskData.Value getDefaultMaskValue(QEffect effect) {
        Object mask = effect == null ? null : effect.getProperty(EffectEditor.PROP_MASK);
        return SubtitleMaskUtil.createDefaultValue(mask instanceof EffectMaskModel ? (EffectMaskModel) mask : null);
    }
}
