/*
 * Passes the options, size and transformation unchanged to GlideUtils.appendCommonRequestOptions,
 * so null options and the size 999 are handled there.
 */
package com.dordeno.mobile.component.utils.glide;

import android.graphics.Bitmap;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/** Request options, as {@link GlideUtils}. */
public class GlideOptionsUtils {
    public static RequestOptions createRequestOptions(RequestOptions options, int size, Transformation<Bitmap> transformation) {
        return GlideUtils.appendCommonRequestOptions(options, size, transformation);
    }
}
