package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * A change of an effect's key frames, as a plugin stage hears of it.
 */
public interface KeyFrameEventData {

    /**
     * What happened to the key frames.
     */
    enum EventType {
        ADD, UPDATE, REMOVE
    }
}
