/*
 * Static shortcuts that send each insert and lookup of MediaMissionModel records to the shared
 * MediaDao. The first call goes through GalleryDbManager.getInstance, which opens the database.
 */
package com.dordeno.vivacut.gallery.db;

import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import java.util.List;

public class MediaDbFacade {
    public static void insert(MediaMissionModel model) {
        GalleryDbManager.getInstance().getMediaDao().insert(model);
    }

    public static void insertList(List<MediaMissionModel> recordList) {
        GalleryDbManager.getInstance().getMediaDao().insertList(recordList);
    }

    /**
     * Returns the stored video record that matches both the path and the range, or null.
     */
    public static MediaMissionModel findByRange(String rawFilePath, GRange range) {
        return GalleryDbManager.getInstance().getMediaDao().findByRange(rawFilePath, range);
    }

    public static MediaMissionModel findByPath(String rawFilePath) {
        return GalleryDbManager.getInstance().getMediaDao().findByPath(rawFilePath);
    }
}
