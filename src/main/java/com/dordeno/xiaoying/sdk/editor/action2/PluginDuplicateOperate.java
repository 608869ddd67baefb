package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that duplicates a plugin; the undo and redo tip is named after it.
 */
public interface PluginDuplicateOperate {
}
