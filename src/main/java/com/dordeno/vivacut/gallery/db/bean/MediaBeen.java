package com.dordeno.vivacut.gallery.db.bean;

import com.dordeno.vivacut.gallery.model.GRange;

/**
 * One row of gallery.db: a prepared media file (trimmed clip, converted image) and the raw file it
 * was made from. filePath is the key.
 */
public class MediaBeen {

    public String filePath;

    public String rawFilepath;

    public boolean isVideo;

    public int duration;

    public int rotation;

    public GRange rangeInFile;

    public String getRawFilepath() {
        return rawFilepath;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public int getDuration() {
        return duration;
    }

    public int getRotation() {
        return rotation;
    }
}
