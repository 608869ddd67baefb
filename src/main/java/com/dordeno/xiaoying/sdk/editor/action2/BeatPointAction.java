package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

/**
 * An operation on the beat points of a music effect; its undo gives back the earlier ones.
 */
public interface BeatPointAction {

    int getEffectIndex();

    EffectDataModel getPreviousModel();
}
