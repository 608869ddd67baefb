/*
 * Starts Glide loads into an ImageView, tying each request to the view's lifecycle through
 * Glide.with(view), and a null view makes each method return without loading. Resource ids load
 * with no options. String paths or URLs go through one method, which adds an optional placeholder
 * and transformation.
 */
package com.dordeno.mobile.component.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;

/** Loads a drawable, or a file or URL with a placeholder, into an image view through Glide. */
public class ImageLoader {
    public static void load(int resId, ImageView view) {
        if (view != null) {
            Glide.with(view).load(resId).into(view);
        }
    }

    public static void loadImage(int resId, ImageView view) {
        load(resId, view);
    }

    public static void loadDefault(int resId, ImageView view) {
        load(resId, view);
    }

    public static void loadResource(int resId, ImageView view) {
        load(resId, view);
    }

    public static void load(String url, ImageView view, Transformation<Bitmap> transformation) {
        // Placeholder 0 means none, since 0 is never a valid resource id.
        loadImage(0, url, view, transformation);
    }

    public static void loadImage(String url, ImageView view, Transformation<Bitmap> transformation) {
        loadImage(0, url, view, transformation);
    }

    public static void loadImage(int placeholder, String path, ImageView view) {
        loadImage(placeholder, path, view, null);
    }

    public static void loadImage(int placeholder, String path, ImageView view, Transformation<Bitmap> transformation) {
        if (view == null) {
            return;
        }
        RequestBuilder<?> request = Glide.with(view).load(path);
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        // The transformation is applied to this single request, after any placeholder has been
        // set.
        if (transformation != null) {
            request = request.transform(transformation);
        }
        // into cancels any earlier request on the same view, so a reused view shows only the
        // latest image.
        request.into(view);
    }
}
