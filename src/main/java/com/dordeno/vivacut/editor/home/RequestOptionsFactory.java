/*
 * Builds the Glide RequestOptions that HomeDraftAdapter creates through LazyKt.lazy, which calls
 * invoke once. The options show the draft placeholder icon while loading and on error, fit images
 * with centerInside, and cache both source and transformed images on disk. On devices that
 * DeviceUtils rates as low-end, bitmaps decode as RGB_565, two bytes per pixel instead of four.
 */
package com.dordeno.vivacut.editor.home;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.device.DeviceUtils;
import com.dordeno.vivacut.editor.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RequestOptionsFactory extends Lambda implements Function0 {
    final Context context;

    @Override
    public Object invoke() {
        return createRequestOptions();
    }

    public final RequestOptions createRequestOptions() {
        RequestOptions requestOptions = new RequestOptions()
                   .placeholder(R.drawable.editor_draft_item_placeholder_icon)
                   .error(R.drawable.editor_draft_item_placeholder_icon)
                   .centerInside();
        Intrinsics.checkExpressionValueIsNotNull(requestOptions, "RequestOptions()\n       \u2026)\n        .centerInside()");
        // Low-end devices decode thumbnails with less memory
        if (DeviceUtils.isLowEndDevice(this.context))
            requestOptions.format(DecodeFormat.PREFER_RGB_565);
        return requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    RequestOptionsFactory(final Context context) {
        // Arity 0, matching Function0's no-argument invoke.
        super(0);
        this.context = context;
    }
}
