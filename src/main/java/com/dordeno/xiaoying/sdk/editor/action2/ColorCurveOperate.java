package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that sets the colour curve of an effect; the undo and redo tip is named after it.
 */
public interface ColorCurveOperate {
}
