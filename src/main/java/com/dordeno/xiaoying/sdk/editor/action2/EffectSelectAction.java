package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation on the effect at an index that holds the player while it runs.
 */
public interface EffectSelectAction {

    int getIndex();
}
