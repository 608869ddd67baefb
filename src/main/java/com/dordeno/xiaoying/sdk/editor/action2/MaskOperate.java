package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that changes the mask of an effect; the undo and redo tip is named after it.
 */
public interface MaskOperate {

    int getGroupId();

    int getMaskShape();

    int getMaskChangeType();
}
