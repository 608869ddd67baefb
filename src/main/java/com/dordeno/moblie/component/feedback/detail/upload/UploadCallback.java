package com.dordeno.moblie.component.feedback.detail.upload;

/**
 * Receives completion, errors with an int code, and progress.
 */
public interface UploadCallback {
    void onUploadSuccess(String str, String str2);

    void onUploadFailure(String str, int code, String str2);

    void onUploadProgress(String str, int progress);
}
