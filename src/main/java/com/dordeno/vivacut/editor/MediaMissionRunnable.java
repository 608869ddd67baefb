/*
 * Holds one gallery result (the request and result codes, a media list and a model) and hands all
 * four unchanged to the activity's onGalleryResult each time it runs.
 */
package com.dordeno.vivacut.editor;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import java.util.List;

// Lambda: Runnable for gallery result
class MediaMissionRunnable implements Runnable {

    private final VideoEditActivity activity;
    private final int requestCode;
    private final int resultCode;
    /**
     * A raw list kept by reference, so changes the caller makes after construction show up when
     * run executes.
     */
    private final List mediaList;
    private final MediaMissionModel mediaModel;

    public MediaMissionRunnable(VideoEditActivity activity, int requestCode, int resultCode,
                               List mediaList, MediaMissionModel mediaModel) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.mediaList = mediaList;
        this.mediaModel = mediaModel;
    }

    @Override
    public void run() {
        activity.onGalleryResult(requestCode, resultCode, mediaList, mediaModel);
    }
}
