/*
 * Builds the Glide options for cover images as a Kotlin no-argument function, so a Lazy can create
 * them on first use. The options cache everything on disk and prefer RGB_565 decoding on low-end
 * devices.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.device.DeviceUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RequestOptionsProvider extends Lambda implements Function0 {
    RequestOptionsProvider(Context context) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.context = context;
    }

    public final RequestOptions createRequestOptions() {
        RequestOptions options = new RequestOptions();
        if (DeviceUtils.isLowEndDevice(context)) {
            options.format(DecodeFormat.PREFER_RGB_565);
        }
        return options.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public Object invoke() {
        return createRequestOptions();
    }

    final Context context;
}
