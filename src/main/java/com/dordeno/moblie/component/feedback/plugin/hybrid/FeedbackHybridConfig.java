package com.dordeno.moblie.component.feedback.plugin.hybrid;

import android.content.Context;

import com.vivavideo.mobile.h5api.config.H5Config;

/**
 * The container configuration of the feedback pages when the host gives none.
 */
final class FeedbackHybridConfig extends H5Config {
    private final Context context;

    FeedbackHybridConfig(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }
}
