package com.dordeno.mobile.component.utils.ui;

import android.view.View;
import com.dordeno.mobile.component.utils.anim.AnimUtils;

/** The press animation on a clicked view, as {@link com.dordeno.mobile.component.utils.anim.AnimUtils#clickScale}. */
public class ViewUtils {
    public static void markClicked(View view) {
        AnimUtils.clickScale(view);
    }
}
