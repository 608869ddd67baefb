package com.dordeno.xiaoying.sdk.editor.qrcode;

/**
 * The kinds of settings that a QR code carries, by the type string written into it.
 */
public enum QRcodeModelType {
    TYPE_ANIMATOR("animator"),
    TYPE_PARAM_ADJUST("param_adjust"),
    TYPE_PLUGINS("plugins");

    private final String type;

    QRcodeModelType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
