package com.dordeno.xiaoying.sdk.editor.cache;

/**
 * A crop of a clip: the kept box in 1/10000 of the picture, the length it applies to, and its
 * scale and variant.
 */
public class VideoSpec {

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int length;
    public float scale = 1.0f;
    public int variant = -1;

    public VideoSpec(int left, int top, int right, int bottom, int length) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.length = length;
    }

    /**
     * True when the box keeps nothing, which stands for no crop.
     */
    public boolean isEmpty() {
        return right <= left || bottom <= top;
    }
}
