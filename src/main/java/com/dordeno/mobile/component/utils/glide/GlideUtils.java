/*
 * Adds a bitmap transformation and a square size override to Glide request options, and starts
 * from fresh options when none are given.
 */
package com.dordeno.mobile.component.utils.glide;

import android.graphics.Bitmap;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/** Request options with a transformation and a size (999: the view's own size). */
public class GlideUtils {
    public static RequestOptions appendCommonRequestOptions(RequestOptions options, int size, Transformation<Bitmap> transformation) {
        RequestOptions result = options != null ? options : new RequestOptions();
        if (transformation != null) {
            result = result.transform(transformation);
        }
        // Zero, negative and 999 leave the size unset, so Glide sizes the image to its target; 300
        // gives override(300, 300).
        if (size > 0 && size != 999) {
            result = result.override(size, size);
        }
        return result;
    }
}
