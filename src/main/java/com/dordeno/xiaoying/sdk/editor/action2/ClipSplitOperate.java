package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that splits a clip in two; the undo and redo tip is named after it.
 */
public interface ClipSplitOperate {
}
