/*
 * Describes one intro media entry: whether it is an image, its preview and cover URLs, and its
 * width and height. Instances are built through Builder and can be passed between components as a
 * Parcelable, for example inside an Intent's extras. Getters expose the fields and there are no
 * setters, so a built item does not change afterwards.
 */
package com.dordeno.vivacut.app.introduce.page.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IntroduceMediaItem implements Parcelable {
    private boolean isImage;
    private String previewUrl;
    private String coverUrl;
    private int width;
    private int height;

    /**
     * Copies the builder's values, so later calls on the same builder do not affect items that are
     * already built.
     */
    private IntroduceMediaItem(Builder builder) {
        isImage = builder.isImage;
        previewUrl = builder.previewUrl;
        coverUrl = builder.coverUrl;
        width = builder.width;
        height = builder.height;
    }

    public boolean isImage() {
        return isImage;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as a single byte, 1 or 0. createFromParcel must read the fields
        // back in exactly this order: flag, preview URL, cover URL, width, height.
        dest.writeByte(this.isImage ? (byte) 1 : (byte) 0);
        // Null strings are allowed here, and readString returns them as null.
        dest.writeString(this.previewUrl);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Used by CREATOR, which then fills the private fields directly. Until that happens, an item
     * made this way holds false, two null URLs and zero size.
     */
    public IntroduceMediaItem() {
    }


    public static final Creator<IntroduceMediaItem> CREATOR = new Creator<IntroduceMediaItem>() {
        @Override
        public IntroduceMediaItem createFromParcel(Parcel in) {
            IntroduceMediaItem item = new IntroduceMediaItem();
            // Any nonzero byte reads back as true.
            item.isImage = in.readByte() != 0;
            item.previewUrl = in.readString();
            item.coverUrl = in.readString();
            item.width = in.readInt();
            item.height = in.readInt();
            return item;
        }

        @Override
        public IntroduceMediaItem[] newArray(int size) {
            return new IntroduceMediaItem[size];
        }
    };

    /**
     * {@code IntroduceMediaItem} builder static inner class.
     */
    public static final class Builder {
        /**
         * Builder fields that are never set keep Java defaults, so calling build() with no setter
         * calls gives an item with false, null URLs and width and height of 0.
         */
        private boolean isImage;
        private String previewUrl;
        private String coverUrl;
        private int width;
        private int height;

        public Builder() {
        }

        public Builder isImage(boolean val) {
            isImage = val;
            return this;
        }

        public Builder previewUrl(String val) {
            previewUrl = val;
            return this;
        }

        public Builder coverUrl(String val) {
            coverUrl = val;
            return this;
        }

        public Builder width(int val) {
            width = val;
            return this;
        }

        public Builder height(int val) {
            height = val;
            return this;
        }

        public IntroduceMediaItem build() {
            return new IntroduceMediaItem(this);
        }
    }
}
