/*
 * A plain mutable pair of video width and height in pixels.
 */
package com.dordeno.xyvideoplayer.library;

public class ExoVideoSize {
    public int width;
    public int height;

    public ExoVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
