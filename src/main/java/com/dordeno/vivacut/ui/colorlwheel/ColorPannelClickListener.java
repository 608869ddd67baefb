/*
 * Forwards each click from the helper to ColorManagerPannel.onFinishClicked, casting the untyped
 * click argument to View.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class ColorPannelClickListener implements ViewClickHelper.ClickCallback {

    private final ColorManagerPannel pannel;

    public ColorPannelClickListener(ColorManagerPannel pannel) {
        this.pannel = pannel;
    }

    @Override
    public void onClick(Object view) {
        pannel.onFinishClicked((View) view);
    }
}
