/*
 * Settings for OssUploader.upload(String, UploadRequest), built by its Builder: the local file,
 * whether to retry, and the listener.
 */
package com.dordeno.mobile.component.oss;

import com.dordeno.mobile.component.oss.listener.OssUploadListener;

public class UploadRequest {
    final String filePath;
    /**
     * When true, the upload chain resubscribes up to twice after an error, and each attempt
     * requests a new upload target.
     */
    final boolean retryEnabled;
    /**
     * When null, OssUploader falls back to the listener from init, or else to one that does
     * nothing.
     */
    final OssUploadListener listener;

    private UploadRequest(Builder builder) {
        filePath = builder.filePath;
        retryEnabled = builder.retryEnabled;
        listener = builder.listener;
    }

    public static class Builder {
        private String filePath;
        private boolean retryEnabled;
        private OssUploadListener listener;

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setRetryEnabled(boolean retryEnabled) {
            this.retryEnabled = retryEnabled;
            return this;
        }

        public Builder setListener(OssUploadListener listener) {
            this.listener = listener;
            return this;
        }

        public UploadRequest build() {
            return new UploadRequest(this);
        }
    }
}
