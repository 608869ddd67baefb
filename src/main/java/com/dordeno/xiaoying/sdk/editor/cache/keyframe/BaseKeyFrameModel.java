/*
 * Holds the state every key frame shares: absolute and relative times, a kind, a method number and
 * optional easing. Subclasses call the masked constructor, which picks defaults for method and
 * easing. Instances also serve as a comparator that orders key frames by curTime.
 */
package com.dordeno.xiaoying.sdk.editor.cache.keyframe;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Comparator;

import xiaoying.engine.clip.QKeyFrameTransformData;

public class BaseKeyFrameModel implements Comparator<BaseKeyFrameModel> {
    private QKeyFrameTransformData.EasingInfo easingInfo;
    private final int method;
    /**
     * relativeTime and curTime stay writable after construction, while type and method are fixed.
     */
    private int relativeTime;
    private int curTime;
    private final KeyFrameType type;

    public final int getCurTime() {
        return this.curTime;
    }

    public final void setCurTime(int curTime) {
        this.curTime = curTime;
    }

    public final int getRelativeTime() {
        return this.relativeTime;
    }

    public final void setRelativeTime(int relativeTime) {
        this.relativeTime = relativeTime;
    }

    public final KeyFrameType getType() {
        return this.type;
    }

    public final int getMethod() {
        return this.method;
    }

    public BaseKeyFrameModel(int curTime, int relativeTime, KeyFrameType keyFrameType, int method, QKeyFrameTransformData.EasingInfo easingInfo) {
        this.curTime = curTime;
        this.relativeTime = relativeTime;
        this.type = keyFrameType;
        this.method = method;
        this.easingInfo = easingInfo;
    }

    // Default-argument constructor: mask bit 8 defaults method to 3, bit 16 defaults easingInfo to null.
    public BaseKeyFrameModel(int curTime, int relativeTime, KeyFrameType keyFrameType, int method, QKeyFrameTransformData.EasingInfo easingInfo, int mask, DefaultConstructorMarker marker) {
        // Subclasses pass 24, which is 8 | 16, so both defaults apply: method becomes 3 and easing
        // null, whatever was passed.
        this(curTime, relativeTime, keyFrameType, (mask & 8) != 0 ? 3 : method, (mask & 16) != 0 ? null : easingInfo);
    }

    public final QKeyFrameTransformData.EasingInfo getEasingInfo() {
        return this.easingInfo;
    }

    public final void setEasingInfo(QKeyFrameTransformData.EasingInfo easingInfo) {
        this.easingInfo = easingInfo;
    }

    @Override
    public int compare(BaseKeyFrameModel o1, BaseKeyFrameModel o2) {
        int firstTime = o1.curTime;
        int secondTime = o2.curTime;
        // Orders by curTime ascending using comparisons rather than subtraction, so large times
        // can't overflow; the comparator instance's own fields play no part.
        return firstTime > secondTime ? 1 : firstTime == secondTime ? 0 : -1;
    }
}
