/*
 * Mutable upload status for one item: a state flag holding one of the STATE_ constants and a
 * progress number; both start at zero, so a new instance reads as STATE_NONE.
 */
package com.dordeno.moblie.component.feedback.detail.upload;

public final class UploadStateInfo {
    /**
     * Values stored in stateFlag; setStateFlag does not check them.
     */
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_NONE = 0;
    public static final int STATE_UPLOADING = 1;

    public static final Companion Companion = new Companion();
    private int progress;
    private int stateFlag;

    public final int getStateFlag() {
        return this.stateFlag;
    }

    public final void setStateFlag(int stateFlag) {
        this.stateFlag = stateFlag;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
