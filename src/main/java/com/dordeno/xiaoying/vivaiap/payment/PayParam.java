/*
 * Holds one payment's inputs. Only the builder creates one: it fixes channel and product id at
 * construction and sets the optional fields before build. build returns the builder's single
 * instance each time, so setter calls made after build change that same object.
 */
package com.dordeno.xiaoying.vivaiap.payment;

import android.os.Bundle;

/**
 * What a payment needs: channel, product, the order's title and description, and extras.
 */
public class PayParam {

    private final String channel;
    private final String skuId;
    private String timestamp;
    private boolean sandbox;
    private String title;
    private String description;
    /**
     * Created empty with each param and handed out by reference, so callers add extras by writing
     * into the returned Bundle.
     */
    private final Bundle extra = new Bundle();

    /**
     * Private so that instances come only through Builder.
     */
    private PayParam(String channel, String skuId) {
        this.channel = channel;
        this.skuId = skuId;
    }

    public String getChannel() {
        return channel;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Bundle getExtra() {
        return extra;
    }

    public static class Builder {
        private final PayParam param;

        public Builder(String channel, String skuId) {
            param = new PayParam(channel, skuId);
        }

        public Builder setTimestamp(String timestamp) {
            param.timestamp = timestamp;
            return this;
        }

        public Builder setSandbox(boolean sandbox) {
            param.sandbox = sandbox;
            return this;
        }

        public Builder setTitle(String title) {
            param.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            param.description = description;
            return this;
        }

        public PayParam build() {
            return param;
        }
    }
}
