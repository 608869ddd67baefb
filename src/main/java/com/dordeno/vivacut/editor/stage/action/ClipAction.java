/*
 * Immutable clip action built through its nested Builder, which takes the mode and clip index up
 * front and an optional start value that stays 0 unless from(int) is called.
 */
package com.dordeno.vivacut.editor.stage.action;

public class ClipAction extends BaseAction {
    private int clipIndex;
    private int from;

    private ClipAction(final Builder builder) {
        mode = builder.mode;
        clipIndex = builder.clipIndex;
        from = builder.from;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public int getFrom() {
        return from;
    }


    public final static class Builder {
        private int clipIndex, from, mode;

        public Builder(final int mode, final int clipIndex) {
            this.mode = mode;
            this.clipIndex = clipIndex;
        }


        /**
         * Optional; returns the same builder so calls can be chained before build().
         */
        public Builder from(final int from) {
            this.from = from;
            return this;
        }

        public ClipAction build() {
            return new ClipAction(this);
        }

    }
}
