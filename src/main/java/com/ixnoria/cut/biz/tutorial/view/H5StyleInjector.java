/*
 * Supplies the H5 container's page style: a dark background with slide-from-bottom enter and exit
 * animations. The style is built on the first getStyle and reused after that. As an injector it
 * adds itself to the container's style providers, and TutorialInfoPlugin removes the style
 * provider when the page closes.
 */
package com.ixnoria.cut.biz.tutorial.view;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.ContextUtils;
import com.dordeno.vivacut.router.app.H5Injector;
import com.ixnoria.cut.biz.tutorial.R;
import com.vivavideo.mobile.h5api.model.Style;
import com.vivavideo.mobile.h5api.provider.H5StyleProvider;

import java.util.List;

public class H5StyleInjector implements H5Injector<H5StyleProvider>, H5StyleProvider {

    Style style;

    @Override
    public Style getStyle() {
        if (style == null) {
            style = new Style();
            style.backgroundColor = ContextCompat.getColor(ContextUtils.getAppContext(), R.color.color_101010);
            // Enter and exit are two separate Anim objects, each with only its own field set.
            Style.Anim enterAnim = new Style.Anim();
            enterAnim.enterAnim = R.anim.anim_page_enter_from_bottom;
            Style.Anim exitAnim = new Style.Anim();
            exitAnim.exitAnim = R.anim.anim_page_exit_from_bottom;
            style.enterAnim = enterAnim;
            style.exitAnim = exitAnim;
        }
        return style;
    }

    @Override
    public void inject(List<H5StyleProvider> tools) {
        tools.add(this);
    }

    @Override
    public Class<H5StyleProvider> getTargetClass() {
        return H5StyleProvider.class;
    }

}
