package com.dordeno.xiaoying.sdk.editor.clip.action;

/**
 * A clip operation that adds clips, duplicates one or removes some.
 */
public interface ClipEditAction {

    boolean isDuplicate();

    boolean isAdd();
}
