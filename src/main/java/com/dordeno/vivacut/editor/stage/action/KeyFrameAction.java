/*
 * Parameters for a key-frame stage, made by its nested Builder: a frame range, a group id, a value
 * range, and two optional callbacks. The action never assigns the inherited mode, so getMode()
 * returns 0 for every instance. The stage receives the action, then reads the current key frames
 * through KeyFrameSource and reports back through Listener. Both callbacks may be null if the
 * builder's setters were not called.
 */
package com.dordeno.vivacut.editor.stage.action;

import com.dordeno.xiaoying.sdk.editor.cache.keyframe.BaseKeyFrameModel;

import java.util.List;

import xiaoying.engine.clip.QKeyFrameTransformData;

public class KeyFrameAction extends BaseAction {
    private int startFrame, endFrame, groupId, minValue, maxValue;
    private KeyFrameSource source;
    private Listener listener;

    /**
     * Copies every builder field once, so later changes to the builder do not reach an action
     * already built; the listener and source objects themselves are shared, not copied.
     */
    private KeyFrameAction(final Builder builder) {
        startFrame = builder.startFrame;
        endFrame = builder.endFrame;
        groupId = builder.groupId;
        listener = builder.listener;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        source = builder.source;
    }

    public KeyFrameSource getSource() {
        return source;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getGroupId() {
        return groupId;
    }

    public Listener getListener() {
        return listener;
    }


    /**
     * Implemented by the caller; onTransform gets the easing info together with an offset and a
     * state value and returns a boolean to the stage.
     */
    public static interface Listener {
        void onSelect(final int index);

        boolean onTransform(final QKeyFrameTransformData.EasingInfo easingInfo, final int offset, final int state);
    }

    /**
     * Asked for the list each time getKeyFrames() is called, so the stage sees the caller's
     * current key frames instead of a copy taken at build time.
     */
    public static interface KeyFrameSource {
        List<? extends BaseKeyFrameModel> getKeyFrames();
    }


    public final static class Builder {
        private int startFrame, endFrame, groupId, minValue, maxValue;
        private Listener listener;
        private KeyFrameSource source;

        /**
         * All five numbers are stored as given, with no check that startFrame <= endFrame or
         * minValue <= maxValue.
         */
        public Builder(final int startFrame, final int endFrame, final int groupId, final int minValue, final int maxValue) {
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.groupId = groupId;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSource(KeyFrameSource source) {
            this.source = source;
            return this;
        }

        public KeyFrameAction build() {
            return new KeyFrameAction(this);
        }

    }
}
