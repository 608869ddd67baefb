package com.dordeno.xiaoying.sdk.editor.clip.action;

/**
 * A clip operation that puts a clip at another place in the list.
 */
public interface ClipSortAction {
}
