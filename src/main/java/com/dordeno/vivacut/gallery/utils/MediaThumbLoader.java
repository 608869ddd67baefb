/*
 * Loads cell thumbnails and video frames through Glide, and turns durations and group names into
 * cell texts. Both load methods can take an optional bitmap transformation, which is skipped when
 * null.
 */
package com.dordeno.vivacut.gallery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

import java.util.Locale;

/**
 * Thumbnails and duration texts of the gallery's cells.
 */
public class MediaThumbLoader {

    public static void loadThumbnail(int width, int height, int placeholder, String path, ImageView view) {
        // Same as the method below, with no transformation.
        loadThumbnail(width, height, placeholder, path, view, null);
    }

    public static void loadThumbnail(int width, int height, int placeholder, String path, ImageView view,
                                     Transformation<Bitmap> transformation) {
        // override decodes at exactly width by height instead of the view's measured size.
        RequestOptions options = new RequestOptions().override(width, height).placeholder(placeholder);
        if (transformation != null) {
            options = options.transform(transformation);
        }
        // The request is bound to the view, so a new load into the same view replaces the earlier
        // one.
        Glide.with(view).load(path).apply(options).into(view);
    }

    /**
     * The frame of a video at timeUs microseconds.
     */
    public static void loadVideoFrame(Context context, ImageView view, String path, long timeUs,
                                      Transformation<Bitmap> transformation) {
        // frameOf picks the frame Glide decodes from the video, at timeUs microseconds.
        RequestOptions options = RequestOptions.frameOf(timeUs);
        if (transformation != null) {
            options = options.transform(transformation);
        }
        // Unlike loadThumbnail, this request follows the given context's lifecycle rather than the
        // view's.
        Glide.with(context).load(path).apply(options).into(view);
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from an hour on; 65000 gives "1:05".
     */
    public static String formatDuration(int durationMs) {
        // Rounds to the nearest second first. For example, 59600 ms becomes 60 s and shows "1:00",
        // and 3725000 ms gives 1 h, 2 min and 5 s, shown as "1:02:05".
        int seconds = Math.round(durationMs / 1000f);
        int hours = seconds / 3600;
        // Minutes wrap at 60 because whole hours are shown separately.
        int minutes = seconds / 60 % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static String toDisplayText(String duration) {
        // Turns null into empty text, so a text view never shows "null".
        return duration == null ? "" : duration;
    }

    public static String getGroupDisplayName(Context context, String groupName) {
        // A null name becomes empty text; any other name is returned as it is.
        return groupName == null ? "" : groupName;
    }
}
