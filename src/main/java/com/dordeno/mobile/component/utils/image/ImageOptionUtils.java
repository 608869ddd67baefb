/*
 * Adds the app's shared Glide request settings for a target size and a bitmap transformation by
 * passing all three arguments unchanged to GlideUtils.
 */
package com.dordeno.mobile.component.utils.image;

import android.graphics.Bitmap;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.glide.GlideUtils;

/** Request options, as {@link GlideUtils}. */
public class ImageOptionUtils {
    public static RequestOptions withTransform(RequestOptions options, int size, Transformation<Bitmap> transformation) {
        return GlideUtils.appendCommonRequestOptions(options, size, transformation);
    }
}
