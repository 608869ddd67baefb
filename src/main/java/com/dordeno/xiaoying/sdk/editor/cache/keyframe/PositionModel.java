/*
 * Holds a position key frame, with its times and kind kept in the base class, and adds an integer
 * centre point and an integer offset pair that its final accessors read and write.
 */
package com.dordeno.xiaoying.sdk.editor.cache.keyframe;

/**
 * A position key frame: the centre of the effect, and the offset added to it.
 */
public final class PositionModel extends BaseKeyFrameModel {
    private int centerX;
    private int centerY;
    private int offsetX;
    private int offsetY;

    public PositionModel(int curTime, int relativeTime, int centerX, int centerY) {
        // The kind is always POSITION, and the base's other values are the same for every position
        // key frame; the offsets are not taken here and stay 0 until their setters run.
        super(curTime, relativeTime, KeyFrameType.POSITION, 0, null, 24, null);
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public final int getCenterX() {
        return this.centerX;
    }

    public final void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public final int getCenterY() {
        return this.centerY;
    }

    public final void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
