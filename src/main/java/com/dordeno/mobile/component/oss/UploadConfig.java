/*
 * Settings for OssUploadManager.upload, built by its Builder; the path and the listener are passed
 * on to OssUploader.start without retry or country code.
 */
package com.dordeno.mobile.component.oss;

import com.dordeno.mobile.component.oss.listener.UploadListener;

public class UploadConfig {
    /**
     * Passed to start as the local file path, so it names a file on the device and not a remote
     * location.
     */
    final String uploadPath;
    final boolean singleUpload;
    /**
     * UploadListener extends the callback listener, which is why start accepts it; when null, the
     * default listener is used.
     */
    final UploadListener listener;

    private UploadConfig(Builder builder) {
        uploadPath = builder.uploadPath;
        singleUpload = builder.singleUpload;
        listener = builder.listener;
    }

    public static class Builder {
        private String uploadPath;
        private boolean singleUpload;
        private UploadListener listener;

        public Builder setUploadPath(String uploadPath) {
            this.uploadPath = uploadPath;
            return this;
        }

        public Builder setSingleUpload(boolean singleUpload) {
            this.singleUpload = singleUpload;
            return this;
        }

        public Builder setListener(UploadListener listener) {
            this.listener = listener;
            return this;
        }

        public UploadConfig build() {
            return new UploadConfig(this);
        }
    }
}
