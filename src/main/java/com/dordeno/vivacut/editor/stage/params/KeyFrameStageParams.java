/*
 * Bundles what a keyframe stage needs: a start and end frame, a range start and end, a group id,
 * and two optional callbacks. The nested Builder takes the five ints in its constructor and the
 * callbacks through chained setters. build then copies every field into a new instance that is
 * read only through getters. This constructor never assigns mode, so getMode keeps the base
 * default of 0.
 */
package com.dordeno.vivacut.editor.stage.params;

import com.dordeno.xiaoying.sdk.editor.cache.keyframe.BaseKeyFrameModel;

import java.util.List;

import xiaoying.engine.clip.QKeyFrameTransformData;

public class KeyFrameStageParams extends EditorStageParams {

    private int startFrame;
    private int endFrame;
    private int rangeStart;
    private int rangeEnd;
    private int groupId;
    private KeyFrameProvider keyFrameProvider;
    private EasingCallback easingCallback;

    private KeyFrameStageParams(Builder builder) {
        startFrame = builder.startFrame;
        endFrame = builder.endFrame;
        groupId = builder.groupId;
        easingCallback = builder.easingCallback;
        rangeStart = builder.rangeStart;
        rangeEnd = builder.rangeEnd;
        keyFrameProvider = builder.keyFrameProvider;
    }

    public KeyFrameProvider getKeyFrameProvider() {
        return keyFrameProvider;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public int getGroupId() {
        return groupId;
    }

    public EasingCallback getEasingCallback() {
        return easingCallback;
    }

    /**
     * The params hold the provider rather than a list, so the keyframes are fetched each time
     * getKeyFrames is called and reflect the list as it is at that moment.
     */
    public interface KeyFrameProvider {
        List<? extends BaseKeyFrameModel> getKeyFrames();
    }

    /**
     * Both methods are supplied by the caller. applyEasing receives the easing info together with
     * a group id and the current time, and setProgress receives a plain int.
     */
    public interface EasingCallback {
        boolean applyEasing(QKeyFrameTransformData.EasingInfo easingInfo, int groupid, int nCurTime);

        void setProgress(int progress);
    }

    public static final class Builder {
        private int startFrame;
        private int endFrame;
        private int groupId;
        private int rangeStart;
        private int rangeEnd;
        private EasingCallback easingCallback;
        private KeyFrameProvider keyFrameProvider;

        /**
         * All five arguments are ints, so swapping one for another, for example startFrame with
         * rangeStart, still compiles; argument order is the only guard.
         */
        public Builder(int startFrame, int endFrame, int groupId, int rangeStart, int rangeEnd) {
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.groupId = groupId;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
        }

        /**
         * Unless this setter and setKeyFrameProvider are called, the matching getters return null,
         * so readers must allow for a missing callback or provider.
         */
        public Builder setEasingCallback(EasingCallback easingCallback) {
            this.easingCallback = easingCallback;
            return this;
        }

        public Builder setKeyFrameProvider(KeyFrameProvider keyFrameProvider) {
            this.keyFrameProvider = keyFrameProvider;
            return this;
        }

        public KeyFrameStageParams build() {
            return new KeyFrameStageParams(this);
        }
    }
}
