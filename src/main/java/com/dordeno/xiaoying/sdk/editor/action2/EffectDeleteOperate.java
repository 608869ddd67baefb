package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that deletes an effect (operate type 1: a cut), or the copy it made; the undo and redo tip is named after it.
 */
public interface EffectDeleteOperate {

    int getGroupId();

    int getOperateType();

    boolean isCopy();
}
