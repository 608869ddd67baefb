/*
 * Declares the events an export reports: progress, start, completion, cancellation, the output
 * file path, and an error as a code with text.
 */
package com.dordeno.xiaoying.sdk.utils.export.model;

public interface ExportCallback {
    void onProgress(float progress);

    void onStart();

    void onComplete();

    void onCancel();

    void onFile(String outputFile);

    void onError(int qErrCode, String qErrContent);
}
