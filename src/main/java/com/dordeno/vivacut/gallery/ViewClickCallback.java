/*
 * Adapts GalleryActivity.onBackClick to ViewClickHelper's callback, casting the clicked object to
 * View before forwarding it.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class ViewClickCallback implements ViewClickHelper.ClickCallback {
    private final GalleryActivity activity;

    public ViewClickCallback(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object view) {
        activity.onBackClick((View)view);
    }
}
