/*
 * Holds a failed project load's engine error code and message; the project-load thread sets
 * lastError on failure and clears it to null on success.
 */
package com.dordeno.xiaoying.sdk.utils.keyframe;

/** Why the last project load failed. */
public class ProjectLoadState {
    public static volatile ProjectLoadState lastError;
    public final int errorCode;
    public final String errorInfo;

    public ProjectLoadState(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public String getErrorCodeString() {
        return String.valueOf(errorCode);
    }
}
