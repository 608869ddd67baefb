/*
 * Sticker parameters that add a sticker type to the group and template codes, while the index
 * fields stay null.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public final class StickerParams extends BaseParams {
    private String stickerType;

    public final String getStickerType() {
        return stickerType;
    }

    public StickerParams(String groupCode, String templateCode, String stickerType) {
        super(groupCode, templateCode);
        this.stickerType = stickerType;
    }
}
