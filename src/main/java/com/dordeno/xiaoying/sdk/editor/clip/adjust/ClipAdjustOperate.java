package com.dordeno.xiaoying.sdk.editor.clip.adjust;

import com.dordeno.xiaoying.sdk.editor.clip.action.AdjustEffectOperate;

/**
 * The adjust operation (and its AdjustEffectParam) under the name the effect adjust stages use.
 */
public interface ClipAdjustOperate extends AdjustEffectOperate {
}
