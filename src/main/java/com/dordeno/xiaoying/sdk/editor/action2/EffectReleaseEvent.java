package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An effect operation (type 40) that holds engine objects until the player has taken it.
 */
public interface EffectReleaseEvent {

    void release();
}
