package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that sets the picked colour of an effect, or puts the default back; the undo and redo tip is named after it.
 */
public interface ColorPickOperate {

    boolean isReset();
}
