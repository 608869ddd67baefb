/*
 * Holds the settings for a clip editing stage: a mode, a clip index and a start time, read through
 * getters. Instances are made only by the nested Builder. Its constructor requires the mode and
 * the index, and the start time stays 0 unless setFromTime is called.
 */
package com.dordeno.vivacut.editor.stage.params;

public class ClipStageParams extends EditorStageParams {

    private int clipIndex;
    private int fromTime;

    private ClipStageParams(Builder builder) {
        mode = builder.mode;
        clipIndex = builder.clipIndex;
        fromTime = builder.fromTime;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    /**
     * Returns the value given to setFromTime, or 0 when the builder never set it.
     */
    public int getFrom() {
        return fromTime;
    }

    public static final class Builder {
        private int mode;
        private int clipIndex;
        private int fromTime;

        public Builder(int mode, int clipIndex) {
            this.mode = mode;
            this.clipIndex = clipIndex;
        }

        public Builder setFromTime(int fromTime) {
            this.fromTime = fromTime;
            return this;
        }

        public ClipStageParams build() {
            return new ClipStageParams(this);
        }
    }
}
