package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that takes an effect out of its group, so that nothing stays selected
 * (UniqueItemOp is one).
 */
public interface EffectResetEvent {
}
