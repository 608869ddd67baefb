package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that turns a plugin on or off; the undo and redo tip is named after it.
 */
public interface PluginToggleOperate {

    boolean disable();
}
