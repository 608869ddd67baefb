package com.dordeno.mobile.component.utils.feedback;

import android.view.View;
import com.dordeno.mobile.component.utils.anim.AnimUtils;

/** The press animation on a clicked view, as {@link com.dordeno.mobile.component.utils.anim.AnimUtils#clickScale}. */
public class ClickFeedback {
    public static void perform(View view) {
        AnimUtils.clickScale(view);
    }
}
