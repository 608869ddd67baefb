package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that replaces an effect by another; the undo and redo tip is named after it.
 */
public interface EffectReplaceOperate {
}
