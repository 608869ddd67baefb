package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that removes a plugin from an effect; the undo and redo tip is named after it.
 */
public interface PluginDeleteOperate {
}
