package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that deletes several effects of a group at once; the undo and redo tip is named after it.
 */
public interface EffectMultiDeleteOperate {

    int getGroupId();
}
