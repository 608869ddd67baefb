package com.dordeno.xiaoying.sdk.editor.clip.action;

/**
 * A clip operation that changes which clips the storyboard holds.
 */
public interface ClipChangeAction {
}
