package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that adds or removes a beat point of a music effect; the undo and redo tip is named after it.
 */
public interface MusicDotOperate {

    boolean isAdd();
}
