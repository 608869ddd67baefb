package com.dordeno.vivacut.editor.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Lets Glide load sticker covers, drawn by the engine like the other template covers.
 */
public class GlideStickerLoaderFactory implements ModelLoaderFactory<GlideSticker, Bitmap> {

    @NonNull
    @Override
    public ModelLoader<GlideSticker, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new GlideXytLoaderFactory.XytLoader<>();
    }

    @Override
    public void teardown() {
    }
}
