package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;

/**
 * An operation that rewrites an effect's data, and its key frames when it carries new ones.
 */
public interface EffectDataUpdateAction {

    String getCacheKey();

    EffectKeyFrameCollection getUpdatedKeyFrameCollection();

    int getIndex();

    int getGroupId();
}
