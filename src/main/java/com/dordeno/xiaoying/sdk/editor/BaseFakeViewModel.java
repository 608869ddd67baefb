/*
 * Holds mutable transform state for an on-screen item: a shift point, rotation, scale, opacity and
 * two rectangles, one captured when a gesture starts and one current. beginTransform records
 * absolute starting values and clears init. updateTransform then overwrites shift and rotation
 * with the difference from those values. It therefore expects one beginTransform before it, since
 * a second update subtracts from the stored difference rather than from the start. reset zeroes
 * everything and sets init again.
 */
package com.dordeno.xiaoying.sdk.editor;

import android.graphics.RectF;

public final class BaseFakeViewModel {
    private float shiftX;
    private float shiftY;
    /**
     * the rotation angle.
     */
    private float rotate;
    /**
     * the scale factor.
     */
    private float scale;
    /**
     * the origin rect.
     */
    private RectF originRectF;

    private RectF currentRectF;

    public BaseFakeViewModel(float shiftX, float shiftY, float rotate, float scale) {
        this.shiftX = shiftX;
        this.shiftY = shiftY;
        this.rotate = rotate;
        this.scale = scale;
        // Both rectangles are allocated up front so that reset, beginTransform and updateTransform
        // can fill them in place with set and setEmpty.
        originRectF = new RectF();
        currentRectF = new RectF();
        init = true;
    }

    /**
     * Replaces the reference, so later beginTransform calls copy into the caller's RectF object.
     */
    public void setOriginRectF(RectF originRectF) {
        this.originRectF = originRectF;
    }

    public void setShiftX(float shiftX) {
        this.shiftX = shiftX;
    }

    public float getShiftX() {
        return shiftX;
    }

    public void setShiftY(float shiftY) {
        this.shiftY = shiftY;
    }

    public float getShiftY() {
        return shiftY;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * All four values start at zero, and init is true, as after reset.
     */
    public BaseFakeViewModel() {
        this(0, 0, 0, 0);
    }

    public RectF getOriginRectF() {
        return originRectF;
    }

    public RectF getCurrentRectF() {
        return currentRectF;
    }

    public void setCurrentRectF(RectF currentRectF) {
        this.currentRectF = currentRectF;
    }

    private float opacity;

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public float getOpacity() {
        return opacity;
    }

    /**
     * True after construction or reset, and false once beginTransform or updateTransform has run.
     */
    private boolean init;

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void reset() {
        shiftX = 0;
        shiftY = 0;
        rotate = 0;
        scale = 0;
        originRectF.setEmpty();
        currentRectF.setEmpty();
        init = true;
    }

    /**
     * Stores cX, cY and angel as absolute starting values and copies rectF, leaving scale and
     * opacity untouched.
     */
    public void beginTransform(float cX, float cY, float angel, RectF rectF) {
        shiftX = cX;
        shiftY = cY;
        rotate = angel;
        originRectF.set(rectF);
        init = false;
    }

    /**
     * Stores the differences between the given values and the ones
     * held so far (set by beginTransform).
     */
    public void updateTransform(float dx, float dy, float angle, RectF dirtyRectF) {
        // Example: after beginTransform(100, 50, 30, r), calling updateTransform(120, 45, 40, d)
        // leaves shiftX 20, shiftY -5 and rotate 10.
        shiftX = dx - shiftX;
        shiftY = dy - shiftY;
        rotate = angle - rotate;
        currentRectF.set(dirtyRectF);
        init = false;
    }

    /**
     * Opacity, init and both rectangles are ignored, so models with different rectangles can still
     * be equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof BaseFakeViewModel) {
            BaseFakeViewModel another = (BaseFakeViewModel) obj;
            return (Float.compare(shiftX, another.shiftX) == 0)
                    && (Float.compare(shiftY, another.shiftY) == 0)
                    && (Float.compare(rotate, another.rotate) == 0)
                    && (Float.compare(scale, another.scale) == 0);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, using floatToIntBits to match
        // Float.compare, which separates 0.0 from -0.0 and treats NaN as equal to itself.
        int result = Float.floatToIntBits(shiftX);
        result = 31 * result + Float.floatToIntBits(shiftY);
        result = 31 * result + Float.floatToIntBits(rotate);
        result = 31 * result + Float.floatToIntBits(scale);
        return result;
    }

    @Override
    public String toString() {
        return "BaseFakeViewModel(shiftX=" + shiftX + ", shiftY=" + shiftY + ", rotate=" + rotate
                + ", scale=" + scale + ")";
    }
}
