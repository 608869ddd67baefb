package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that changes how an effect sits among the others, such as its layer
 * (ClipIndexAction is one).
 */
public interface EffectStyleOperation {
}
