package com.dordeno.xiaoying.sdk.editor.action.clip;

/**
 * A clip operation that writes the clip's key frames again; the clip stage redraws their marks.
 */
public interface ClipKeyFrameUpdateAction {

    int getIndex();
}
