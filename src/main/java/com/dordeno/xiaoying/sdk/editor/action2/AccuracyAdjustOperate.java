package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that adjusts how closely an effect follows its track; the undo and redo tip is named after it.
 */
public interface AccuracyAdjustOperate {
}
