/*
 * Carries one picked media item from the gallery to the editor. It is built with the Builder,
 * filled through setters, or read back from a Parcel. The Parcel constructor reads twelve fields
 * in exactly the order writeToParcel writes them, so a new field must go into both at the same
 * position. The Builder sets eleven of them; dataSetted is not among them and stays false until
 * setDataSetted is called. Durations arrive as long and are narrowed to int.
 */
package com.dordeno.vivacut.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordeno.vivacut.router.editor.mode.VideoSpec;

/**
 * One picked media item (video, photo or online clip) as the gallery hands it to the editor:
 * the file, the raw file it came from, its length and trimmed range, and where it was picked.
 */
public class MediaMissionModel implements Parcelable {

    private String filePath;

    private String rawFilepath;

    private boolean isVideo;

    private int duration;

    private int rotation;

    /**
     * May be null. writeParcelable and readParcelable carry a null through the Parcel.
     */
    private GRange rangeInFile;

    /**
     * Where the item came from: 1 a device video, 0 a device photo, 3 an online (green screen) item.
     */
    private int category;

    /**
     * category, groupIndex and subIndex have no setters, so they are fixed once built or read from
     * a Parcel.
     */
    private int groupIndex;

    private int subIndex;

    private TodoModel todoModel;

    private VideoSpec videoSpec;

    /**
     * True once the item holds a chosen media file; an empty slot of the replace board is false.
     */
    private boolean dataSetted;

    /**
     * Creates an empty model for callers that fill it with setters. Every field starts at its Java
     * default, so dataSetted is false.
     */
    public MediaMissionModel() {
    }

    /**
     * dataSetted is not copied, so a built model always starts with it false.
     */
    private MediaMissionModel(Builder builder) {
        filePath = builder.filePath;
        rawFilepath = builder.rawFilepath;
        isVideo = builder.isVideo;
        duration = builder.duration;
        rotation = builder.rotation;
        rangeInFile = builder.rangeInFile;
        category = builder.category;
        groupIndex = builder.groupIndex;
        subIndex = builder.subIndex;
        todoModel = builder.todoModel;
        videoSpec = builder.videoSpec;
    }

    protected MediaMissionModel(Parcel in) {
        filePath = in.readString();
        rawFilepath = in.readString();
        // Booleans travel as one byte, 1 or 0.
        isVideo = in.readByte() != 0;
        duration = in.readInt();
        rotation = in.readInt();
        // GRange's class loader lets the Parcel find the nested CREATOR.
        rangeInFile = in.readParcelable(GRange.class.getClassLoader());
        category = in.readInt();
        groupIndex = in.readInt();
        subIndex = in.readInt();
        todoModel = in.readParcelable(TodoModel.class.getClassLoader());
        videoSpec = in.readParcelable(VideoSpec.class.getClassLoader());
        // dataSetted is the last field both here and in writeToParcel.
        dataSetted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(rawFilepath);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeInt(duration);
        dest.writeInt(rotation);
        dest.writeParcelable(rangeInFile, flags);
        dest.writeInt(category);
        dest.writeInt(groupIndex);
        dest.writeInt(subIndex);
        dest.writeParcelable(todoModel, flags);
        dest.writeParcelable(videoSpec, flags);
        dest.writeByte((byte) (dataSetted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaMissionModel> CREATOR = new Creator<MediaMissionModel>() {
        @Override
        public MediaMissionModel createFromParcel(Parcel in) {
            return new MediaMissionModel(in);
        }

        @Override
        public MediaMissionModel[] newArray(int size) {
            return new MediaMissionModel[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRawFilepath() {
        return rawFilepath;
    }

    public void setRawFilepath(String rawFilepath) {
        this.rawFilepath = rawFilepath;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The cast narrows to int. A value above Integer.MAX_VALUE, such as 3000000000L, wraps to a
     * negative number.
     */
    public void setDuration(long duration) {
        this.duration = (int) duration;
    }

    /**
     * Returns the same field as getDuration.
     */
    public int getLength() {
        return duration;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public GRange getRangeInFile() {
        return rangeInFile;
    }

    public void setRangeInFile(GRange rangeInFile) {
        this.rangeInFile = rangeInFile;
    }

    public int getCategory() {
        return category;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public TodoModel getTodoModel() {
        return todoModel;
    }

    public void setTodoCode(TodoModel todoModel) {
        this.todoModel = todoModel;
    }

    public VideoSpec getVideoSpec() {
        return videoSpec;
    }

    public void setVideoSpec(VideoSpec videoSpec) {
        this.videoSpec = videoSpec;
    }

    public boolean isDataSetted() {
        return dataSetted;
    }

    public void setDataSetted(boolean dataSetted) {
        this.dataSetted = dataSetted;
    }

    /**
     * Fields left unset keep Java defaults: null, false or 0.
     */
    public static class Builder {
        private String filePath;
        private String rawFilepath;
        private boolean isVideo;
        private int duration;
        private int rotation;
        private GRange rangeInFile;
        private int category;
        private int groupIndex;
        private int subIndex;
        private TodoModel todoModel;
        private VideoSpec videoSpec;

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder rawFilepath(String rawFilepath) {
            this.rawFilepath = rawFilepath;
            return this;
        }

        public Builder isVideo(boolean isVideo) {
            this.isVideo = isVideo;
            return this;
        }

        public Builder duration(long duration) {
            // Same int narrowing as setDuration.
            this.duration = (int) duration;
            return this;
        }

        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder rangeInFile(GRange rangeInFile) {
            this.rangeInFile = rangeInFile;
            return this;
        }

        public Builder category(int category) {
            this.category = category;
            return this;
        }

        public Builder groupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
            return this;
        }

        public Builder subIndex(int subIndex) {
            this.subIndex = subIndex;
            return this;
        }

        public Builder todoModel(TodoModel todoModel) {
            this.todoModel = todoModel;
            return this;
        }

        public Builder videoSpec(VideoSpec videoSpec) {
            this.videoSpec = videoSpec;
            return this;
        }

        public MediaMissionModel build() {
            // Each call makes a new model from the builder's current values, so one builder can
            // produce several models.
            return new MediaMissionModel(this);
        }
    }
}
