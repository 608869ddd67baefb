package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that moves an effect to another layer; the undo and redo tip is named after it.
 */
public interface LevelAdjustOperate {
}
