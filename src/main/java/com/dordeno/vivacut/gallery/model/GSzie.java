package com.dordeno.vivacut.gallery.model;

/**
 * A width and height pair; the gallery keeps its display style as one.
 */
public class GSzie {

    public final int width;

    public final int height;

    public GSzie(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
