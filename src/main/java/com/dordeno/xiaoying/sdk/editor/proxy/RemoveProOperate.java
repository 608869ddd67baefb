package com.dordeno.xiaoying.sdk.editor.proxy;

/**
 * An operation that takes the paid items out of the project; the undo and redo tip is named after
 * it.
 */
public interface RemoveProOperate {
}
