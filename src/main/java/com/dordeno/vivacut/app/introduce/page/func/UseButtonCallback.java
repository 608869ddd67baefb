/*
 * Forwards clicks reported by ViewClickHelper to the activity's onUseClick, casting the click
 * source back to the View it was registered for.
 */
package com.dordeno.vivacut.app.introduce.page.func;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

class UseButtonCallback implements ViewClickHelper.ClickCallback {
    private final IntroFuncActivity activity;

    public UseButtonCallback(IntroFuncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object source) {
        activity.onUseClick((View) source);
    }
}
