package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that moves an effect on the timeline or changes its length; the undo and redo tip is named after it.
 */
public interface EffectRangeOperate {

    int getGroupId();

    boolean isMove();
}
