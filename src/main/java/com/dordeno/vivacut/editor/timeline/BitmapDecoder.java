package com.dordeno.vivacut.editor.timeline;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the timeline thumbnail of a picture or gif file, scaled down to about the size asked.
 */
public class BitmapDecoder {
    public static Bitmap renderFrame(String path, int width, int height, int time) {
        // A still file has one frame; a gif is shown by its first frame, whatever the time.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
