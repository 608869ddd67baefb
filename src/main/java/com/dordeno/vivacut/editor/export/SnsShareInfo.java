/*
 * Holds the SNS type, text, hashtag, link, subject, title and author for one share. The values are
 * set once through SnsShareInfoBuilder and read afterwards through package-visible final fields.
 */
package com.dordeno.vivacut.editor.export;

public class SnsShareInfo {

    final String snsType;

    final String snsText;

    final String hashTag;

    final String subject;

    final String authorName;

    final String title;

    final String link;


    /**
     * Each setter stores its value and returns the builder, so calls can be chained; a field that
     * is never set stays null in the built object.
     */
    public static class SnsShareInfoBuilder {

        private String snsType;

        private String snsText;

        private String hashTag;

        private String link;

        private String subject;

        private String title;

        private String authorName;

        public SnsShareInfoBuilder setSnsType(String snsType) {
            this.snsType = snsType;
            return this;
        }

        public SnsShareInfoBuilder setSnsText(String snsText) {
            this.snsText = snsText;
            return this;
        }

        public SnsShareInfoBuilder setHashTag(String hashTag) {
            this.hashTag = hashTag;
            return this;
        }

        public SnsShareInfoBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public SnsShareInfoBuilder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public SnsShareInfoBuilder setAuthorName(String authorName) {
            this.authorName = authorName;
            return this;
        }

        public SnsShareInfoBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Copies the builder's current values into a new instance, so the builder can be changed
         * and built again without altering earlier results.
         */
        public SnsShareInfo build() {
            return new SnsShareInfo(this);
        }
    }

    /**
     * Private, so instances can be made only through the builder.
     */
    private SnsShareInfo(SnsShareInfoBuilder builder) {
        this.snsType = builder.snsType;
        this.snsText = builder.snsText;
        this.hashTag = builder.hashTag;
        this.subject = builder.subject;
        this.authorName = builder.authorName;
        this.title = builder.title;
        this.link = builder.link;
    }
}
