package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;

/**
 * An operation on an effect's key frames; a plugin stage hears of it and reloads its value on undo
 * and redo.
 */
public abstract class KeyFrameEvent extends EditorEventData implements KeyFrameEventData {

    /**
     * An effect's in or out animation.
     */
    public static class AnimationInfo {
    }

    public KeyFrameEvent(EditContext context) {
        super(context);
    }
}
