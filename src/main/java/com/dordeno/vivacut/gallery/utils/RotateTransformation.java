/*
 * A Glide bitmap transformation that rotates each decoded bitmap by a fixed angle in degrees.
 * Equals, hashCode and the disk cache key all derive from that angle, so Glide treats two
 * instances with the same angle as one transformation and shares their cached results.
 */
package com.dordeno.vivacut.gallery.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Turns a loaded image by the rotation the user gave it in the photo view.
 */
public class RotateTransformation extends BitmapTransformation {

    private final int rotation;

    public RotateTransformation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // The filter flag smooths the resampling. For angles that are not multiples of 90 the new
        // bitmap grows to hold the rotated bounds, and neither outWidth, outHeight nor the pool is
        // used.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation && ((RotateTransformation) o).rotation == rotation;
    }

    @Override
    public int hashCode() {
        return RotateTransformation.class.getName().hashCode() + rotation;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text holds the angle, so a different rotation gets a different disk cache entry.
        // It must stay in step with equals and hashCode.
        messageDigest.update(("rotate" + rotation).getBytes(Charset.forName("UTF-8")));
    }
}
