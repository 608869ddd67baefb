package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;

/** The overlay mask stage as its data manager sees it: told when the effect's mask changed. */
public interface MaskStageContract extends EffectStageHost {

    void onEffectMaskChanged(EffectMaskModel maskParams, boolean refreshItems, int extra);
}
