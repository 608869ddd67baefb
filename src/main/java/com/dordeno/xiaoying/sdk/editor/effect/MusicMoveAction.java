package com.dordeno.xiaoying.sdk.editor.effect;

import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

/**
 * An operation that moves a music track to another place of its group.
 */
public interface MusicMoveAction {

    String getSourceId();

    int getTargetIndex();

    EffectDataModel getSourceEffect();
}
