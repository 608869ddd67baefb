package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that puts plugins read from a QR code on an effect; the undo and redo tip is named after it.
 */
public interface PluginQrCodeImportOperate {
}
