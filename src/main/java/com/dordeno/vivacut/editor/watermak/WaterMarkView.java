/*
 * Shows the watermark image as a frame background and decides whether it should be shown. The
 * static methods forward to a single Companion instance. Its shouldShowWatermark needs the feature
 * flag on, the user not pro, and the watermark-removal item not available through IapRouter.
 */
package com.dordeno.vivacut.editor.watermak;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.iap.IapRouter;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WaterMarkView extends FrameLayout {

    public static final Companion Companion = new Companion(null);

    public WaterMarkView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setBackgroundResource(R.drawable.editor_icon_water_mark);
    }

    public static final class Companion {

        private Companion() {

        }

        /**
         * The Companion field is created through this constructor, which just runs the private
         * one.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean shouldShowWatermark() {
            boolean isFeatureEnabled = isFeatureEnabled();
            boolean isProUser = IapRouter.isProUserFromService();
            boolean isAvailableBuyRemovedWaterMark = IapRouter.isAvailable("watermark_remove_unlock_all");
            return isFeatureEnabled && !isProUser && !isAvailableBuyRemovedWaterMark;
        }

        /**
         * Always true as written, so the watermark decision rests on the two purchase checks.
         */
        public final boolean isFeatureEnabled() {
           return true;
        }

    }

    public final static boolean shouldShowWatermark() {
        return Companion.shouldShowWatermark();
    }

    public final static boolean isFeatureEnabled() {
        return Companion.isFeatureEnabled();
    }

}
