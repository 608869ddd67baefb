package com.dordeno.mobile.component.utils.view;

import android.view.View;
import com.dordeno.mobile.component.utils.anim.AnimUtils;

/** The press animation on a clicked view, as {@link com.dordeno.mobile.component.utils.anim.AnimUtils#clickScale}. */
public class ViewClickUtils {
    public static void handleClick(View view) {
        AnimUtils.clickScale(view);
    }
}
