package com.dordeno.vivacut.app.introduce.page.model;

import java.util.ArrayList;

/** What one introduction page shows and does: its texts, media, button and the campaign's todo. */
public class IntroduceItemModel {
    private final String title;
    private final String desc;
    private final int todoCode;
    private final String todoContent;
    private final String cutExtend;
    private final ArrayList<IntroduceMediaItem> mediaItems;
    private final String buttonUrl;
    private final String vcmId;
    private final String buttonText;

    private IntroduceItemModel(Builder builder) {
        title = builder.title;
        desc = builder.desc;
        todoCode = builder.todoCode;
        todoContent = builder.todoContent;
        cutExtend = builder.cutExtend;
        // The list is the builder's own, not a copy, so later changes to it show in every model
        // built from it.
        mediaItems = builder.mediaItems;
        buttonUrl = builder.buttonUrl;
        vcmId = builder.vcmId;
        buttonText = builder.buttonText;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getTodoCode() {
        return todoCode;
    }

    public String getTodoContent() {
        return todoContent;
    }

    public ArrayList<IntroduceMediaItem> getMediaItems() {
        return mediaItems;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public String getVcmId() {
        return vcmId;
    }

    public String getButtonText() {
        return buttonText;
    }

    public static final class Builder {
        private String title;
        private String desc;
        private int todoCode;
        private String todoContent;
        private String cutExtend;
        private ArrayList<IntroduceMediaItem> mediaItems = new ArrayList<>();
        private String buttonUrl;
        private String vcmId;
        private String buttonText;

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder desc(String val) {
            desc = val;
            return this;
        }

        public Builder todoCode(int val) {
            todoCode = val;
            return this;
        }

        public Builder todoContent(String val) {
            todoContent = val;
            return this;
        }

        public Builder cutExtend(String val) {
            cutExtend = val;
            return this;
        }

        /**
         * Replaces the whole list. Passing null leaves the model with no list, which
         * IntroduceItemView treats like an empty one.
         */
        public Builder mediaItem(ArrayList<IntroduceMediaItem> val) {
            mediaItems = val;
            return this;
        }

        public Builder buttonUrl(String val) {
            buttonUrl = val;
            return this;
        }

        public Builder vcmId(String val) {
            vcmId = val;
            return this;
        }

        public Builder buttonText(String val) {
            buttonText = val;
            return this;
        }

        /**
         * Can be called more than once; each model built this way shares the builder's current
         * list.
         */
        public IntroduceItemModel build() {
            return new IntroduceItemModel(this);
        }
    }
}
