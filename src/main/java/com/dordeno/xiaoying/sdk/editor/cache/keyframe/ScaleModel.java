/*
 * Holds a scale key frame, with its times and kind kept in the base class, and adds float width
 * and height ratios plus a pair of offset ratios that its final accessors read and write. The
 * class is final, so no other key frame kind extends it.
 */
package com.dordeno.xiaoying.sdk.editor.cache.keyframe;

/**
 * A scale key frame: the width and height ratios of the effect, and the offsets added to them.
 */
public final class ScaleModel extends BaseKeyFrameModel {
    private float widthRatio;
    private float heightRatio;
    private float offsetWidthRatio;
    private float offsetHeightRatio;

    public ScaleModel(int curTime, int relativeTime, float widthRatio, float heightRatio) {
        // The kind is always SCALE, and the base's other values are the same for every scale key
        // frame; both offset ratios are not taken here and stay 0.0 until their setters run.
        super(curTime, relativeTime, KeyFrameType.SCALE, 0, null, 24, null);
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public final float getWidthRatio() {
        return this.widthRatio;
    }

    public final void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public final float getHeightRatio() {
        return this.heightRatio;
    }

    public final void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public final float getOffsetWidthRatio() {
        return this.offsetWidthRatio;
    }

    public final void setOffsetWidthRatio(float offsetWidthRatio) {
        this.offsetWidthRatio = offsetWidthRatio;
    }

    public final float getOffsetHeightRatio() {
        return this.offsetHeightRatio;
    }

    public final void setOffsetHeightRatio(float offsetHeightRatio) {
        this.offsetHeightRatio = offsetHeightRatio;
    }
}
