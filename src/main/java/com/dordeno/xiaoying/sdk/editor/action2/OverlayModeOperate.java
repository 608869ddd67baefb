package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that sets how a picture in picture blends with the clips; the undo and redo tip is named after it.
 */
public interface OverlayModeOperate {
}
