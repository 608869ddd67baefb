/*
 * Reports upload progress, success with the resulting URL, or failure, each keyed by file path.
 */
package com.dordeno.moblie.component.feedback.detail.upload;

public interface UploadCallback {
    void onUploadSuccess(String url, String path);

    void onUploadFailure(String path, int code, String errorMessage);

    void onUploadProgress(String path, int progress);
}
