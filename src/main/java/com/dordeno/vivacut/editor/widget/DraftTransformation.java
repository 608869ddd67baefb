package com.dordeno.vivacut.editor.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Records the last output size so that equals, hashCode and the disk cache key all vary with the
 * requested size.
 */
public class DraftTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private int width;
    private int height;

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform,
                                  int outWidth, int outHeight) {
        // These fields change on every transform, so equality and the cache key follow the most
        // recent output size. A new instance has 0 and 0.
        this.width = outWidth;
        this.height =outHeight;
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof DraftTransformation){
            DraftTransformation draftTransformation = (DraftTransformation)o;
            // Only the stored size is compared; two instances with the same last width and height
            // are equal.
            return draftTransformation.width == width && draftTransformation.height == height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Width and height both weigh 10, so swapped sizes hash alike: 1080x1920 and 1920x1080
        // both add 30000.
        return ("com.bumptech.glide.transformations.draftCache").hashCode() + width * 10 + height * 10 ;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            // Width and height are appended with no separator, so 1080 and 1920 give
            // "...draftCache10801920".
            messageDigest.update(("com.bumptech.glide.transformations.draftCache" + width +  height).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
