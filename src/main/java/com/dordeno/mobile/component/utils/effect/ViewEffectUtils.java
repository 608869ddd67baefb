package com.dordeno.mobile.component.utils.effect;

import android.view.View;
import com.dordeno.mobile.component.utils.anim.AnimUtils;

/** The press animation on a clicked view, as {@link com.dordeno.mobile.component.utils.anim.AnimUtils#clickScale}. */
public class ViewEffectUtils {
    public static void applyClickEffect(View view) {
        AnimUtils.clickScale(view);
    }
}
