/*
 * Holds one introduction page as received, with setters for filling it field by field, and carries
 * it between components as a Parcelable. The Parcel constructor and writeToParcel must keep the
 * same field order. The nested UrlArrayBean does the same for each medium in the page's list.
 */
package com.dordeno.vivacut.app.introduce.page.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/** One page of a campaign's introduction, as the server's JSON gives it: title, text, media and button. */
public class IntroduceModel implements Parcelable {
    private String title;
    private String description;
    private String buttonurl;
    private String buttontext;
    /**
     * May be null on a fresh model; after a parcel round trip it is an empty list instead.
     */
    private List<UrlArrayBean> urlarray;

    public IntroduceModel() {
    }

    /**
     * Reads in the order writeToParcel writes: title, description, buttonurl, buttontext, then the
     * media list. A change to one side must be made on both.
     */
    protected IntroduceModel(Parcel in) {
        title = in.readString();
        description = in.readString();
        buttonurl = in.readString();
        buttontext = in.readString();
        urlarray = in.createTypedArrayList(UrlArrayBean.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getButtonurl() {
        return buttonurl;
    }

    public void setButtonurl(String buttonurl) {
        this.buttonurl = buttonurl;
    }

    public String getButtontext() {
        return buttontext;
    }

    public List<UrlArrayBean> getUrlArray() {
        return urlarray;
    }

    public void setUrlarray(List<UrlArrayBean> urlarray) {
        this.urlarray = urlarray;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(buttonurl);
        dest.writeString(buttontext);
        // A null list is written as an empty one, so createTypedArrayList on the reading side gets
        // a list, not null.
        dest.writeTypedList(urlarray == null ? new ArrayList<>() : urlarray);
    }

    /**
     * The Parcel framework looks this field up by name to rebuild models; newArray backs typed
     * arrays of them.
     */
    public static final Creator<IntroduceModel> CREATOR = new Creator<IntroduceModel>() {
        @Override
        public IntroduceModel createFromParcel(Parcel in) {
            return new IntroduceModel(in);
        }

        @Override
        public IntroduceModel[] newArray(int size) {
            return new IntroduceModel[size];
        }
    };

    /** One medium of a page: a video (type "video") or an image, with its cover and size. */
    public static class UrlArrayBean implements Parcelable {
        /**
         * The medium itself: the video or image to play or show.
         */
        private String url;
        private String coverurl;
        private String type;
        private int width;
        /**
         * Width and height are 0 until set.
         */
        private int height;

        public UrlArrayBean() {
        }

        /**
         * Same order as its writeToParcel: url, coverurl, type, then width and height.
         */
        protected UrlArrayBean(Parcel in) {
            url = in.readString();
            coverurl = in.readString();
            type = in.readString();
            width = in.readInt();
            height = in.readInt();
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCoverurl() {
            return coverurl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(coverurl);
            dest.writeString(type);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        /**
         * Used by createTypedArrayList in the page's Parcel constructor to rebuild each medium of
         * the list.
         */
        public static final Creator<UrlArrayBean> CREATOR = new Creator<UrlArrayBean>() {
            @Override
            public UrlArrayBean createFromParcel(Parcel in) {
                return new UrlArrayBean(in);
            }

            @Override
            public UrlArrayBean[] newArray(int size) {
                return new UrlArrayBean[size];
            }
        };
    }
}
