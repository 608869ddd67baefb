package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;

/**
 * An operation that gives the effect at an index other key frames; the stage redraws their marks.
 */
public interface EffectKeyFrameUpdateAction {

    String getCacheKey();

    EffectKeyFrameCollection getKeyFrameCollection();

    int getIndex();

    int getGroupId();
}
