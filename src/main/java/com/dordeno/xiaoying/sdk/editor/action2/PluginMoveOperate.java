package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that moves a plugin to another place of its effect; the undo and redo tip is named after it.
 */
public interface PluginMoveOperate {
}
