package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db;

/**
 * A scanned or shared effect setting: the link it came from, its json and its kind (table
 * QRCODE_INFO). Written by the editor part with the fields its users read; the effect part owns
 * it. isDuplicate is not stored: it marks a row that was already there.
 */
public class QRcodeInfo {
    public Long _id;
    public String url;
    public String json;
    public String type;
    public long createTime;
    public boolean isDuplicate;

    public QRcodeInfo() {
    }

    public QRcodeInfo(Long _id, String url, String json, String type, long createTime) {
        this._id = _id;
        this.url = url;
        this.json = json;
        this.type = type;
        this.createTime = createTime;
    }
}
