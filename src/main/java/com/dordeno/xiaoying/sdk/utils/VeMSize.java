/*
 * A mutable size value whose equality and hash use both sides, so equal widths and heights match
 * as map keys.
 */
package com.dordeno.xiaoying.sdk.utils;

/** A width and height in pixels. */
public class VeMSize {
    public int width;
    public int height;

    public VeMSize() {
    }

    public VeMSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VeMSize)) {
            return false;
        }
        VeMSize other = (VeMSize) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // 1920x1080 hashes to 1920 * 31 + 1080 = 60600.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return "VeMSize{" + width + "x" + height + "}";
    }
}
