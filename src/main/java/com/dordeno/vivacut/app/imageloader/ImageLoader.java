/*
 * Loads an image path into an ImageView through Glide and installs the app's memory sizing into
 * Glide. loadImage rounds all corners by default and skips the disk cache. initGlide passes the
 * GlideConfigFactory result to Glide.init.
 */
package com.dordeno.vivacut.app.imageloader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.glide.GlideOptionsUtils;

public class ImageLoader {

    public static void loadImage(Context context, String imagePath, ImageView imageView, int placeholderResId, int corner, Transformation transformation) {
        // Returns silently on an empty path, a null view or a null context, so no placeholder is
        // shown either.
        if (TextUtils.isEmpty(imagePath) || imageView == null || context == null) {
            return;
        }

        // Glide.with rejects a destroyed Activity, so loads for destroyed or finishing activities
        // are skipped.
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return;
        }

        if (transformation == null) {
            // corner is in dp and is converted to pixels, with no margin; a caller's
            // transformation replaces this rounding entirely.
            transformation = new RoundedCornersTransformation(DensityUtils.dpToPixel(context, corner), 0, RoundedCornersTransformation.CornerType.ALL);
        }

        RequestOptions requestOptions = GlideOptionsUtils.createRequestOptions(null, 999, transformation).placeholder(placeholderResId);
        // With DiskCacheStrategy.NONE, every load that misses memory decodes from the source
        // again.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(imagePath).apply(requestOptions).into(imageView);
    }

    public static void initGlide(Context context) {
        if (context == null) {
            return;
        }
        GlideBuilder glideBuilder = new GlideBuilder();
        // createGlideConfig never returns null here because context was checked, and Glide.init
        // makes this builder Glide's global setup.
        glideBuilder.setMemorySizeCalculator(GlideConfigFactory.createGlideConfig(context));
        Glide.init(context, glideBuilder);
    }
}
