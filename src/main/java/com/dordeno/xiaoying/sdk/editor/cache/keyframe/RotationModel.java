/*
 * Rotation key frame holding a rotation value from the constructor and an offset rotation that
 * stays 0 until set; the base defaults give method 3 and null easing.
 */
package com.dordeno.xiaoying.sdk.editor.cache.keyframe;

public final class RotationModel extends BaseKeyFrameModel {
    private float offsetRotate;
    private float rotation;

    public final float getRotation() {
        return this.rotation;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public RotationModel(int curTime, int relativeTime, float rotation) {
        super(curTime, relativeTime, KeyFrameType.ROTATION, 0, null, 24, null);
        this.rotation = rotation;
    }

    public final float getOffsetRotate() {
        return this.offsetRotate;
    }

    public final void setOffsetRotate(float offsetRotate) {
        this.offsetRotate = offsetRotate;
    }
}
