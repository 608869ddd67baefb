/*
 * Login request settings passed to SnsShareManager.login, built through ShareParamsBuilder, which
 * sets only the platform id and the result listener.
 */
package com.dordeno.vivacut.sns;

import com.dordeno.sns.base.login.LoginListener;

public class ShareParams {

    public int platformId;
    public LoginListener listener;
    public boolean needAuthInfo;

    public String countryCode;

    /**
     * needAuthInfo and countryCode are not copied from the builder, so a built object starts with
     * false and null; both are public and can be assigned after build().
     */
    private ShareParams(ShareParamsBuilder builder) {
        platformId = builder.platformId;
        listener = builder.listener;
        needAuthInfo = builder.needAuthInfo;
    }


    public static final class ShareParamsBuilder {
        private int platformId;
        private LoginListener listener;
        private boolean needAuthInfo;

        public ShareParamsBuilder setPlatformId(int platformId) {
            this.platformId = platformId;
            return this;
        }

        public ShareParamsBuilder setListener(LoginListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareParams build() {
            return new ShareParams(this);
        }
    }
}
