/*
 * Holds the data handed to a share action. It is built through its Builder and copied field by
 * field from it, and all fields stay public and mutable after build.
 */
package com.dordeno.vivacut.sns.share;

import com.dordeno.sns.base.share.ShareListener;

public class ShareInfo {
    public String strTitle;
    public String description;
    public String shareUrl;
    public String link;
    public String imagePath;
    public String coverPath;
    public String hashtag;

    public String emailSubject;
    public String emailBody;

    public String wechatAppId;

    public boolean isDirectShare;

    public ShareListener shareCallback;

    /**
     * Copies each builder value, so changing the builder afterwards does not alter an already
     * built object.
     */
    private ShareInfo(Builder builder) {
        strTitle = builder.strTitle;
        description = builder.description;
        shareUrl = builder.shareUrl;
        link = builder.link;
        imagePath = builder.imagePath;
        coverPath = builder.coverPath;
        hashtag = builder.hashtag;
        emailSubject = builder.emailSubject;
        emailBody = builder.emailBody;
        wechatAppId = builder.wechatAppId;
        isDirectShare = builder.isDirectShare;
        shareCallback = builder.shareCallback;
    }

    public static final class Builder {
        /**
         * Most builder strings default to empty, so an unset field arrives as an empty string
         * rather than null. shareUrl and shareCallback default to null.
         */
        private String strTitle = "";
        private String description = "";
        /**
         * This field is public and has no setter, so it is set only by writing the field directly.
         */
        public String shareUrl;
        private String link = "";
        private String imagePath = "";
        private String coverPath = "";
        private String hashtag = "";
        private String emailSubject = "";
        private String emailBody = "";
        private String wechatAppId = "";
        private boolean isDirectShare;
        public ShareListener shareCallback;

        public Builder setTitle(String strTitle) {
            this.strTitle = strTitle;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }


        public Builder setShareCallback(ShareListener shareCallback) {
            this.shareCallback = shareCallback;
            return this;
        }

        /**
         * Each call returns a new ShareInfo from the builder's current values, so one builder can
         * produce several objects.
         */
        public ShareInfo build() {
            return new ShareInfo(this);
        }
    }
}
