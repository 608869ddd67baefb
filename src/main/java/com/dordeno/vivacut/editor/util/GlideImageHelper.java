/*
 * Loads images into ImageViews with Glide through the single Companion instance, first dropping
 * requests whose view belongs to a finishing or destroyed Activity. Both load paths use automatic
 * disk caching and the same placeholder drawable. The second also builds its options from
 * GlideUtils' common request options, which carry the given bitmap transformation.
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

public final class GlideImageHelper {

    public static final Companion instance = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * Only an Activity context can count as destroyed; any other context, such as the
         * application context, gives false.
         */
        public final boolean isContextDestroyed(Context context) {
            boolean destroyed = false;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    destroyed = true;
                } else {
                    destroyed = activity.isDestroyed();
                }
            }

            return destroyed;
        }

        public final void loadImage(String imageUrl, ImageView imageView) {
            // Returning early keeps Glide.with from being called with an Activity that is
            // finishing or destroyed, which Glide does not accept. A null view also does nothing.
            if (imageView == null || isContextDestroyed(imageView.getContext())) {
                return;
            }
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.editor_tool_common_placeholder_nrm);

            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(imageView);
        }


        public final void loadImageWithTransform(String imageUrl, ImageView imageView, Transformation<Bitmap> transformation) {
            if (imageView == null || isContextDestroyed(imageView.getContext())) {
                return;
            }
            // The width and the null first argument go to GlideUtils unchanged; the placeholder is
            // then set on the options it returns.
            int width = 999;
            RequestOptions requestOptions = GlideUtils
                    .appendCommonRequestOptions(null, width, transformation)
                    .placeholder(R.drawable.editor_tool_common_placeholder_nrm);

            // Set after the common options, so this cache strategy replaces any strategy they
            // carried.
            RequestOptions options = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .apply(options)
                    .into(imageView);
        }

    }
}
