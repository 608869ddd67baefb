package com.dordeno.vivacut.gallery;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

/**
 * Routes ViewClickHelper clicks to PhotoActivity.onDoneClick. An argument that is not a View
 * fails the cast.
 */
class ToggleClickCallback implements ViewClickHelper.ClickCallback {
    private final PhotoActivity activity;

    public ToggleClickCallback(PhotoActivity photoActivity) {
        this.activity = photoActivity;
    }

    @Override
    public void onClick(Object obj) {
        this.activity.onDoneClick((View) obj);
    }
}
