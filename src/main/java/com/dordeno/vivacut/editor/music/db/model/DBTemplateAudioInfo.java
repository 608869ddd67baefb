/*
 * Holds one track's row as plain public fields, which the music DB class and the download list
 * read and write directly. The full constructor takes the fields in the order they are declared.
 */
package com.dordeno.vivacut.editor.music.db.model;

/**
 * A music item of the music list, online or local, as the editor's database keeps it (table
 * DBTEMPLATE_AUDIO_INFO). Written by the editor part with the fields its users read; the music
 * part owns it.
 */
public class DBTemplateAudioInfo {
    /**
     * Null before an insert, so the database assigns the key; saving clears it on every write.
     */
    public Long _id;
    /**
     * The key that saving and deleting match on, so there is one row per index.
     */
    public String index;
    public String name;
    public String author;
    public String album;
    public String audioUrl;
    public String musicFilePath;
    public String coverUrl;
    /**
     * Not set by the query: the download list fills it from duration divided by 1000.
     */
    public String timeStr;
    public String categoryId;
    public String categoryName;
    public int duration;
    /**
     * The value the queries filter on: 0 for music, 1 for a sound effect.
     */
    public int musicType;
    public long order;
    public int newFlag;
    /**
     * Sorts the categories that queryCategories builds; the lowest order seen for a category
     * decides its place.
     */
    public int categoryOrder;
    /**
     * Lists are sorted on this value newest first, and 0 is replaced by the save time.
     */
    public long createTime;
    public boolean isDownloaded;

    public DBTemplateAudioInfo() {
    }

    public DBTemplateAudioInfo(Long _id, String index, String name, String author, String album, String audioUrl,
                               String musicFilePath, String coverUrl, String timeStr, String categoryId,
                               String categoryName, int duration, int musicType, long order, int newFlag,
                               int categoryOrder, long createTime, boolean isDownloaded) {
        this._id = _id;
        this.index = index;
        this.name = name;
        this.author = author;
        this.album = album;
        this.audioUrl = audioUrl;
        this.musicFilePath = musicFilePath;
        this.coverUrl = coverUrl;
        this.timeStr = timeStr;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.duration = duration;
        this.musicType = musicType;
        this.order = order;
        this.newFlag = newFlag;
        this.categoryOrder = categoryOrder;
        this.createTime = createTime;
        this.isDownloaded = isDownloaded;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
