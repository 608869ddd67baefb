package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that changes an attribute of a plugin; the undo and redo tip is named after it.
 */
public interface PluginAttributeOperate {
}
