package com.dordeno.vivacut.editor.glide;

import com.dordeno.vivacut.editor.glide.model.XytModel;

/**
 * A Glide model: the cover of a sticker template at the given size, drawn by the engine.
 */
public class GlideSticker extends XytModel {
    public GlideSticker(String path, int width, int height) {
        super(path, width, height);
    }
}
