/*
 * Opens the file through getClipInfo and, when asked, sets up the clip's thumbnail manager before
 * returning it.
 */
package com.dordeno.xiaoying.sdk.utils.clip;

import xiaoying.engine.QEngine;

/** Opens a media file as a clip (see ClipInfoUtils). */
public class ClipInfoLoader extends ClipInfoUtils {
    public static ClipInfo load(QEngine engine, String path, boolean audioOnly, boolean withFormat, boolean withThumbnails) {
        ClipInfo info = getClipInfo(engine, path, audioOnly, withFormat);
        // A null info means the engine couldn't open the file, so no thumbnails are made.
        if (info != null && withThumbnails) {
            info.mClip.createThumbnailManager(0, 0);
        }
        return info;
    }
}
