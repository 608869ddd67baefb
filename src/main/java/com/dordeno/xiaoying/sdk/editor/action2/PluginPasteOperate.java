package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that pastes a copied plugin; the undo and redo tip is named after it.
 */
public interface PluginPasteOperate {
}
