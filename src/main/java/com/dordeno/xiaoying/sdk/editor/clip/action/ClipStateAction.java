package com.dordeno.xiaoying.sdk.editor.clip.action;

/**
 * A clip operation (type 1) that ends in a state and holds engine clips until it is released.
 */
public interface ClipStateAction {

    /**
     * 0 when the player can be reopened in place, anything else when it must be rebuilt.
     */
    int getState();

    void release();
}
