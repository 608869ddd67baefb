package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that takes the effect at an index out of its group.
 */
public interface EffectRemoveAction {

    int getIndex();
}
