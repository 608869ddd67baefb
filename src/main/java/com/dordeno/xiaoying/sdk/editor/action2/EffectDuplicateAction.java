package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that appends a copy of an effect to its group.
 */
public interface EffectDuplicateAction {
}
