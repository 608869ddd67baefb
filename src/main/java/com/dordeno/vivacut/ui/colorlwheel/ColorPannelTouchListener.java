/*
 * Forwards each click from the helper to ColorManagerPannel.onDeleteClicked, casting the untyped
 * click argument to View.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class ColorPannelTouchListener implements ViewClickHelper.ClickCallback {

    private final ColorManagerPannel pannel;

    public ColorPannelTouchListener(ColorManagerPannel pannel) {
        this.pannel = pannel;
    }

    @Override
    public void onClick(Object view) {
        pannel.onDeleteClicked((View) view);
    }
}
