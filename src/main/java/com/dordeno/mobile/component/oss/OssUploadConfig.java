/*
 * Immutable settings for one call to OssUploader.upload(String, OssUploadConfig), built with its
 * Builder.
 */
package com.dordeno.mobile.component.oss;

import com.dordeno.mobile.component.oss.callback.OssUploadListener;

public class OssUploadConfig {
    /**
     * Package-private, so OssUploader reads the fields directly; the local file path is checked
     * only when the upload starts.
     */
    final String localFilePath;
    /**
     * False unless setEnabled(true) is called, and a disabled config fails at once with status -1.
     */
    final boolean enabled;
    /**
     * When null, the countryCode field is left out of the token request.
     */
    final String countryCode;
    final OssUploadListener listener;

    private OssUploadConfig(Builder builder) {
        localFilePath = builder.localFilePath;
        enabled = builder.enabled;
        countryCode = builder.countryCode;
        listener = builder.listener;
    }

    public static class Builder {
        private String localFilePath;
        private boolean enabled;
        private String countryCode;
        /**
         * When null, OssUploader falls back to the listener given to init, or else to a listener
         * that does nothing.
         */
        private OssUploadListener listener;

        public Builder setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setUploadListener(OssUploadListener listener) {
            this.listener = listener;
            return this;
        }

        public OssUploadConfig build() {
            return new OssUploadConfig(this);
        }
    }
}
