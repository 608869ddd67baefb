/*
 * Shared parameter holder whose two constructors fill separate fields: one sets the group and
 * template codes, and the other sets the sticker, collage and text indexes. Whichever set is not
 * passed stays null, and there are no setters, so values are fixed at construction.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public class BaseParams {
    private String groupCode;

    private String templateCode;

    private String stickerIndex;

    private String collageIndex;

    private String textIndex;

    public BaseParams(String groupCode, String templateCode) {
        this.groupCode = groupCode;
        this.templateCode = templateCode;
    }

    public BaseParams(String stickerIndex, String collageIndex, String textIndex) {
        this.stickerIndex = stickerIndex;
        this.collageIndex = collageIndex;
        this.textIndex = textIndex;
    }

    public final String getGroupCode() {
        return groupCode;
    }

    public final String getTemplateCode() {
        return templateCode;
    }

    public final String getStickerIndex() {
        return stickerIndex;
    }

    public final String getCollageIndex() {
        return collageIndex;
    }

    public final String getTextIndex() {
        return textIndex;
    }
}
