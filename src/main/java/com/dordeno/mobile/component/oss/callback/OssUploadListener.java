package com.dordeno.mobile.component.oss.callback;

/**
 * Hears one upload: its progress in percent, then either where the file can be fetched or why it
 * failed. Every call names the local file.
 */
public interface OssUploadListener {
    void onUploadSuccess(String result, String path);

    void onUploadFailure(String path, int statusCode, String errorMessage);

    void onUploadProgress(String path, int progress);
}
