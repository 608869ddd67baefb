package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that adds, moves or removes key frames of an effect; the undo and redo tip is named after it.
 */
public interface KeyFrameOperate {

    int getGroupId();

    boolean isTransform();

    int getKeyFrameType();

    int getMaskKeyFrameType();
}
