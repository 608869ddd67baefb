package com.dordeno.xiaoying.sdk.editor.clip.action;

/**
 * A clip operation that sets the background of a clip, or of all clips.
 */
public interface BackgroundAction {

    boolean isApplyAll();

    boolean isCancelApplyAll();
}
