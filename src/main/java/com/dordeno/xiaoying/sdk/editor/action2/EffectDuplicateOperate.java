package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that duplicates an effect; the undo and redo tip is named after it.
 */
public interface EffectDuplicateOperate {

    int getGroupId();
}
