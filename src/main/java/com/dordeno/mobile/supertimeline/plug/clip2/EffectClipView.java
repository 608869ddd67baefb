/*
 * Feeds ClipLabelView the name of a GlitchBean and a fixed paint color through its two overrides.
 */
package com.dordeno.mobile.supertimeline.plug.clip2;

import android.content.Context;

import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

public class EffectClipView extends ClipLabelView {
    /**
     * Kept with its concrete type so getName can read the glitch bean's name.
     */
    private GlitchBean bean;

    public EffectClipView(Context context, GlitchBean glitchBean, float hopeHeight2, ViewProvider viewProvider) {
        super(context, glitchBean, hopeHeight2, viewProvider);
        this.bean = glitchBean;
    }

    @Override
    String getName() {
        return bean.name;
    }

    @Override
    int getPaintColor() {
        return -19425;
    }
}
