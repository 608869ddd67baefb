package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that moves, scales or turns the effect at an index.
 */
public interface EffectScaleRotateAction {

    int getIndex();

    int getGroupId();
}
