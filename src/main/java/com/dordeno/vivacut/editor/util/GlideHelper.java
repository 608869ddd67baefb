/*
 * Loads images into ImageViews with Glide through the single ImageLoader instance. Both load
 * methods return without starting a request when the view is null or its context is an Activity
 * that is finishing or destroyed. Otherwise they load the URL with automatic disk caching and a
 * shared placeholder. loadImageWithTransform also applies the common request options with the
 * given bitmap transformation.
 */
package com.dordeno.vivacut.editor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.glide.GlideUtils;
import com.dordeno.vivacut.editor.R;

/**
 * 图片加载
 */
public final class GlideHelper {
    public static final ImageLoader instance = new ImageLoader();


    public static final class ImageLoader {

        private ImageLoader() {
        }

        /**
         * Only an Activity context can count as gone; any other context, such as the application,
         * gives false.
         */
        public final boolean isActivityDestroyed(Context context) {
            boolean n = false;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                n = activity.isFinishing() ? true : activity.isDestroyed();
            }
            return n;
        }

        public final void loadImage(String url, ImageView iv) {
            if (iv == null) {
                return;
            }

            // Glide rejects requests tied to a destroyed Activity, so this check keeps one from
            // being started.
            if (isActivityDestroyed(iv.getContext())) {
                return;
            }
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.editor_tool_common_placeholder_nrm);
            Glide.with(iv.getContext())
                    .load(url)
                    .apply(requestOptions)
                    .into(iv);
        }

        public final void loadImageWithTransform(String url, ImageView targetView, Transformation<Bitmap> transformation) {
            if (targetView == null) {
                return;
            }
            Context context = targetView.getContext();

            if (isActivityDestroyed(context)) {
                return;
            }

            RequestOptions requestOptions = GlideUtils
                    .appendCommonRequestOptions(null, 999, transformation)
                    .placeholder(R.drawable.editor_tool_common_placeholder_nrm);
            // Set after the common options, so this disk strategy overrides any strategy they
            // carry.
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(targetView);
        }
    }
}
