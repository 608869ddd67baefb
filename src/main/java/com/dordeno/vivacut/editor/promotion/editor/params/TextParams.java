/*
 * Text parameters built with the index constructor, so the group and template codes stay null.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public final class TextParams extends BaseParams {

    public TextParams(String stickerIndex, String collageIndex, String textIndex) {
        super(stickerIndex, collageIndex, textIndex);
    }
}
