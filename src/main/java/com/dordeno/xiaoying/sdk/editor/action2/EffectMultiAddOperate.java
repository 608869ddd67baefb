package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that adds several effects to a group at once; the undo and redo tip is named after it.
 */
public interface EffectMultiAddOperate {

    int getGroupId();
}
