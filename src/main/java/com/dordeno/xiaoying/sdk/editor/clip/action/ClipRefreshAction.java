package com.dordeno.xiaoying.sdk.editor.clip.action;

/**
 * A clip operation after which the clip stage reads the clip's sound and picture state again.
 */
public interface ClipRefreshAction {
}
