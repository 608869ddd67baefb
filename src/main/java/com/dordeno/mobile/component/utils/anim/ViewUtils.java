package com.dordeno.mobile.component.utils.anim;

import android.view.View;

/** The press animation on a clicked view, as {@link com.dordeno.mobile.component.utils.anim.AnimUtils#clickScale}. */
public class ViewUtils {
    public static void animateClick(View view) {
        AnimUtils.clickScale(view);
    }
}
