/*
 * Feeds ClipLabelView the name of a SoundEffectBean and a fixed paint color through its two
 * overrides.
 */
package com.dordeno.mobile.supertimeline.plug.clip2;

import android.content.Context;

import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

public class TitleClipView extends ClipLabelView {
    /**
     * Held with its concrete type so getName can read the sound effect's name.
     */
    private SoundEffectBean bean;

    public TitleClipView(Context context, SoundEffectBean titleClipBean, float hopeHeight2, ViewProvider viewProvider) {
        super(context, titleClipBean, hopeHeight2, viewProvider);
        this.bean = titleClipBean;
    }

    @Override
    String getName() {
        return bean.name;
    }

    @Override
    int getPaintColor() {
        return -1885854;
    }
}
