/*
 * Forwards each click from the helper to ColorSelectorView.onEditorClicked, casting the untyped
 * click argument to View; the selector is fixed at construction.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class ColorSelectorClickListener implements ViewClickHelper.ClickCallback {

    private final ColorSelectorView selector;

    public ColorSelectorClickListener(ColorSelectorView selector) {
        this.selector = selector;
    }

    @Override
    public void onClick(Object view) {
        selector.onEditorClicked((View) view);
    }
}
