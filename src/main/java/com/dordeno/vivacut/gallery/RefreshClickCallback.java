package com.dordeno.vivacut.gallery;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

/**
 * Routes ViewClickHelper clicks to PhotoActivity.onRotateClick. The Object argument must be a
 * View or the cast throws.
 */
class RefreshClickCallback implements ViewClickHelper.ClickCallback {
    private final PhotoActivity activity;

    public RefreshClickCallback(PhotoActivity photoActivity) {
        this.activity = photoActivity;
    }

    @Override
    public void onClick(Object obj) {
        this.activity.onRotateClick((View) obj);
    }
}
