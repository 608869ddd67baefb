package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that puts the effect at an index in another state (2: its view was moved).
 */
public interface EffectStateChangeAction {

    int getState();

    int getIndex();

    int getGroupId();
}
