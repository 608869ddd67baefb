/*
 * Seven methods that each make one call, AnimUtils.clickScale on the given view, and add nothing
 * else. Despite their different names, every one of them has the same effect on a view.
 */
package com.dordeno.mobile.component.utils.view;

import android.view.View;
import com.dordeno.mobile.component.utils.anim.AnimUtils;

/** The press animation on a clicked view, as {@link com.dordeno.mobile.component.utils.anim.AnimUtils#clickScale}. */
public class ViewUtils {
    public static void guardClick(View view) {
        AnimUtils.clickScale(view);
    }

    public static void trackClick(View view) {
        AnimUtils.clickScale(view);
    }

    public static void preventFastClick(View view) {
        AnimUtils.clickScale(view);
    }

    public static void applyClickEffect(View view) {
        AnimUtils.clickScale(view);
    }

    public static void onViewClicked(View view) {
        AnimUtils.clickScale(view);
    }

    public static void animateClick(View view) {
        AnimUtils.clickScale(view);
    }

    public static void onViewSelected(View view) {
        AnimUtils.clickScale(view);
    }
}
