package com.dordeno.vivacut.editor.stage.effect.subtitle.mask;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;

/**
 * The subtitle mask stage as its effect holder sees it: told when an edit changes the text's mask.
 */
public interface SubtitleMaskCallback extends EffectStageHost {

    void onMaskModelChanged(EffectMaskModel effectMaskModel, boolean changed, int curTime);
}
