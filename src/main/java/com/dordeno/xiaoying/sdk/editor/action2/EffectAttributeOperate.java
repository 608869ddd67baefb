package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that changes an attribute of an effect; a transform names itself in its tip; the undo and redo tip is named after it.
 */
public interface EffectAttributeOperate {

    int getGroupId();

    int getOperateType();

    String getUndoRedoTip();
}
