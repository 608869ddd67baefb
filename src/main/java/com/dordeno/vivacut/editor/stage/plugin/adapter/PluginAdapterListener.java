package com.dordeno.vivacut.editor.stage.plugin.adapter;

/** Taps on the plugin list: a plugin (position in the list, its XPluginInfo) or the QR code item. */
public interface PluginAdapterListener {
    void onItemClick(int position, Object object);

    void onQrCodeClick();
}
