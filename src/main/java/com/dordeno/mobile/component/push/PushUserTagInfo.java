/*
 * Immutable description of whom a device's pushes target. The Builder requires the five identity
 * values and leaves the user id and tags optional; PushClient.setTag joins them into the string it
 * stores and compares.
 */
package com.dordeno.mobile.component.push;

import java.util.LinkedHashSet;

/**
 * Who a device's pushes are for: product, app key, device, country, language, user and tags.
 */
public class PushUserTagInfo {
    public final String productId;
    public final String appKey;
    public final String deviceId;
    public final String countryCode;
    /**
     * Not part of the string that setTag compares, so a change of language alone is not treated as
     * a change.
     */
    public final String language;
    /**
     * Optional; a null user id appears as "null" in the joined string and as an empty value in the
     * reported event.
     */
    public final String userId;
    public final LinkedHashSet<String> tags;

    private PushUserTagInfo(Builder builder) {
        productId = builder.productId;
        appKey = builder.appKey;
        deviceId = builder.deviceId;
        countryCode = builder.countryCode;
        language = builder.language;
        userId = builder.userId;
        // Null becomes an empty set, so setTag can join the tags and count them. The builder's set
        // is kept as it is, not copied, so later changes to it show through here.
        tags = builder.tags == null ? new LinkedHashSet<>() : builder.tags;
    }

    public static class Builder {
        private final String productId;
        private final String appKey;
        private final String deviceId;
        private final String countryCode;
        private final String language;
        private String userId;
        private LinkedHashSet<String> tags;

        public Builder(String productId, String appKey, String deviceId, String countryCode, String language) {
            this.productId = productId;
            this.appKey = appKey;
            this.deviceId = deviceId;
            this.countryCode = countryCode;
            this.language = language;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setTags(LinkedHashSet<String> tags) {
            this.tags = tags;
            return this;
        }

        public PushUserTagInfo build() {
            return new PushUserTagInfo(this);
        }
    }
}
