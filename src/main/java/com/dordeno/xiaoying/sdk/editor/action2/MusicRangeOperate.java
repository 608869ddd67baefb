package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that moves a music effect or changes its length; the undo and redo tip is named after it.
 */
public interface MusicRangeOperate {

    boolean isMove();
}
