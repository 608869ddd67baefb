/*
 * Opacity key frame holding a degree from the constructor and an offset opacity that starts at
 * 1.0; the base defaults give method 3 and null easing.
 */
package com.dordeno.xiaoying.sdk.editor.cache.keyframe;

public final class OpacityModel extends BaseKeyFrameModel {
    private float degree;
    private float offsetOpacity;

    public final float getDegree() {
        return this.degree;
    }

    public final void setDegree(float degree) {
        this.degree = degree;
    }

    public OpacityModel(int curTime, int relativeTime, float degree) {
        super(curTime, relativeTime, KeyFrameType.OPACITY, 0, null, 24, null);
        this.degree = degree;
        this.offsetOpacity = 1.0f;
    }

    public final float getOffsetOpacity() {
        return this.offsetOpacity;
    }

    public final void setOffsetOpacity(float offsetOpacity) {
        this.offsetOpacity = offsetOpacity;
    }
}
