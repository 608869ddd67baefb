package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An effect operation (type 1) that holds engine objects until the player has taken it.
 */
public interface ClipReleaseEvent {

    void release();
}
