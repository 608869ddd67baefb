package com.dordeno.vivacut.editor.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Glide builds the memory and disk cache keys before transform runs and looks later loads up under
 * them, and it keys by the requested size itself, so transform records no size: width and height
 * stay 0 and every instance gives the same keys.
 */
public class DraftTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private int width;
    private int height;

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform,
                                  int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof DraftTransformation){
            DraftTransformation draftTransformation = (DraftTransformation)o;
            // Only the stored size is compared, which is 0 and 0 for every instance.
            return draftTransformation.width == width && draftTransformation.height == height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Width and height are 0, so this is the hash of the id alone.
        return ("com.bumptech.glide.transformations.draftCache").hashCode() + width * 10 + height * 10 ;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            // Width and height are 0, so the key is "...draftCache00".
            messageDigest.update(("com.bumptech.glide.transformations.draftCache" + width +  height).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
