/*
 * Loads one frame of a media file as a thumbnail into an ImageView through Glide, center-cropped
 * and with rounded corners, at a size the caller chooses.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.DimensionUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ResourceHelper;

import xiaoying.engine.QEngine;

public class EffectThumbnailLoader {
    /**
     * Built once per loader and reused by every load: a centre crop, then corners rounded with a 4
     * dp radius (converted to pixels) and a zero margin.
     */
    RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(),
            new jp.wasabeef.glide.transformations.RoundedCornersTransformation((int) DimensionUtils.dpToPx(4.0F), 0));
    QEngine engine = ResourceHelper.getInstance().getEngine();

    public void loadEffectThumbnail(int width, int height, int trackIndex,
                                    String path, ImageView imageView) {
        // Glide's frame() takes microseconds, so trackIndex is multiplied by 1000; for example
        // 1500 becomes 1,500,000 µs, which is 1.5 s into the file.
        Glide.with(AppContextUtils.getContext())
                .load(path)
                .apply(requestOptions)
                // the frame at trackIndex ms of the file, at the given size
                .frame(trackIndex * 1000L)
                .override(width, height)
                .into(imageView);
    }
}
