package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that sets a filter, on one clip or on all; the undo and redo tip is named after it.
 */
public interface FilterOperate {

    String getFilterTitle();

    boolean isApplyAll();
}
