package com.dordeno.xiaoying.sdk.editor.effect;

import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import java.util.List;

/**
 * An operation (type 40) that takes several effects of a group off at once.
 */
public interface EffectDeleteAllAction {

    List<EffectDataModel> getDeletedEffects();
}
