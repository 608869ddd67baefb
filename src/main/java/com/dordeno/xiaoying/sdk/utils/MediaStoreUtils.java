/*
 * Adds a file path to the media store's external video table, then fills in its width, height and
 * duration from a VideoInfo. The update finds the row by the same DATA path, so without the insert
 * it matches no row. Errors from the content resolver are swallowed.
 */
package com.dordeno.xiaoying.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.dordeno.xiaoying.sdk.model.editor.VideoInfo;

import java.io.File;

/** Makes an exported video known to the media store, so that galleries show it. */
public class MediaStoreUtils {
    public static Uri insertToMediaStore(Context context, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, new File(path).getName());
        // The MIME type is always MP4, whatever the file's extension.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        try {
            // A refused insert gives null rather than an exception, so callers must check the Uri.
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void updateVideoInfo(Context context, String path, VideoInfo info) {
        // Without info there is nothing to write, and the store is not called.
        if (info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.WIDTH, info.frameWidth);
        values.put(MediaStore.Video.Media.HEIGHT, info.frameHeight);
        values.put(MediaStore.Video.Media.DURATION, info.duration);
        try {
            // The path is bound as a selection argument, so its characters need no escaping.
            context.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.Video.Media.DATA + " = ?", new String[]{path});
        } catch (RuntimeException e) {
            // the store refuses updates of files it does not own
        }
    }
}
