package com.dordeno.vivacut.editor.glide.model;

/**
 * A Glide model: the cover of an effect template (.xyt) at the given size, drawn by the engine.
 */
public class XytModel {
    private final String path;
    private final int width;
    private final int height;

    public XytModel(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return path + "@" + width + "x" + height;
    }
}
