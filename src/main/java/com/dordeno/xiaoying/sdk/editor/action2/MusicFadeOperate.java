package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that turns the fade in or fade out of a music effect on or off; the undo and redo tip is named after it.
 */
public interface MusicFadeOperate {

    boolean isFadeIn();

    boolean isEnable();
}
