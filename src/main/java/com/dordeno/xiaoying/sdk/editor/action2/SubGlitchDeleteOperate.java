package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that removes a glitch from an effect; the undo and redo tip is named after it.
 */
public interface SubGlitchDeleteOperate {

    int getGroupId();
}
