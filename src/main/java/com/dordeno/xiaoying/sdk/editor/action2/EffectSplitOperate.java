package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that splits an effect in two; the undo and redo tip is named after it.
 */
public interface EffectSplitOperate {
}
