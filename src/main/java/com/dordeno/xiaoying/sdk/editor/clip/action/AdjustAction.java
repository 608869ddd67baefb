package com.dordeno.xiaoying.sdk.editor.clip.action;

/**
 * A clip operation that adjusts one parameter of the picture (brightness, contrast ...), or all
 * clips' at once.
 */
public interface AdjustAction {

    boolean isApplyAll();

    int getId();
}
