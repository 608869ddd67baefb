package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

/**
 * Tracks downloads per media path: progress, cache checks, queueing and cancellation, plus pause,
 * resume and release.
 */
public interface DownloadController {
    int getProgress(String mediaPath);

    void updateProgress(String mediaPath, int displayProgress);

    boolean isDownloading(String mediaPath);

    boolean hasCachedFile(String mediaPath, int duration);

    void enqueue(MediaMissionModel model);

    void cancelTask(String mediaPath);

    void release();

    void pause();

    void resume();
}
