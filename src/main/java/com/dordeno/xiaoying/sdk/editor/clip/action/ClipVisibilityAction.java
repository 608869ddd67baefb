package com.dordeno.xiaoying.sdk.editor.clip.action;

/**
 * A clip operation (type 15) after which the playhead may stand elsewhere.
 */
public interface ClipVisibilityAction {

    boolean isPlayheadMoved();
}
