package com.dordeno.vivacut.editor.stage.action;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import java.util.List;

public class MediaAction extends BaseAction {

    private int startFrame, groupId, todoCode, extraFlag;
    private String title;
    private Callback callback;
    private MediaMissionModel media;
    private List<MediaMissionModel> mediaList;

    /**
     * Copies the builder's fields once. The media list is the same list object the caller passed
     * in, so changes the caller makes to that list later are visible through getMediaList().
     */
    private MediaAction(final Builder builder) {
        mode = builder.mode;
        startFrame = builder.startFrame;
        media = builder.media;
        title = builder.title;
        todoCode = builder.todoCode;
        groupId = builder.groupId;
        extraFlag = builder.extraFlag;
        callback = builder.callback;
        mediaList = builder.mediaList;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public String getTitle() {
        return title;
    }

    public int getTodoCode() {
        return todoCode;
    }

    public int getGroupId() {
        return groupId;
    }

    public Callback getCallback() {
        return callback;
    }

    public MediaMissionModel getMedia() {
        return media;
    }

    public List<MediaMissionModel> getMediaList() {
        return mediaList;
    }

    /**
     * Single no-argument hook, so the stage can only signal that the action happened and cannot
     * pass back any data.
     */
    public static interface Callback {
        void onAction();
    }

    public final static class Builder {
        private int startFrame, groupId, todoCode, mode;
        private String title;
        private MediaMissionModel media;
        private Callback callback;
        private int extraFlag;
        private List<MediaMissionModel> mediaList;

        /**
         * Takes only the two required values; every setter below is optional and returns this for
         * chaining.
         */
        public Builder(final int mode, final int startFrame) {
            this.mode = mode;
            this.startFrame = startFrame;
        }

        public Builder setMedia(MediaMissionModel media) {
            this.media = media;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTodoCode(int todoCode) {
            this.todoCode = todoCode;
            return this;
        }

        public Builder setGroupId(int groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Stores the reference as given; null is accepted and getMediaList() then returns null.
         */
        public Builder setMediaList(List<MediaMissionModel> mediaList) {
            this.mediaList = mediaList;
            return this;
        }

        public MediaAction build() {
            return new MediaAction(this);
        }
    }
}
