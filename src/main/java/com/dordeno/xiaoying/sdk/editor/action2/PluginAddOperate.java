package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that adds a plugin to an effect; the undo and redo tip is named after it.
 */
public interface PluginAddOperate {
}
