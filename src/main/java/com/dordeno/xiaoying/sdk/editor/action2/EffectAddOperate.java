package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that adds an effect to a group (operate type 1: a paste); the undo and redo tip is named after it.
 */
public interface EffectAddOperate {

    int getGroupId();

    int getOperateType();
}
