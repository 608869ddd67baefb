/*
 * Adapts PhotoActivity.onSelectClick to ViewClickHelper's callback, casting the clicked object to
 * View; an argument that is not a View throws ClassCastException.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class PhotoSelectClickListener implements ViewClickHelper.ClickCallback {
    private final PhotoActivity activity;

    public PhotoSelectClickListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object view) {
        activity.onSelectClick((View)view);
    }
}
