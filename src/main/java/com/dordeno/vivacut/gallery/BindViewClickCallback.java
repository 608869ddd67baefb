package com.dordeno.vivacut.gallery;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

/**
 * Forwards ViewClickHelper clicks to PhotoActivity.onBackClick. The callback receives an
 * Object, so it is cast to View.
 */
class BindViewClickCallback implements ViewClickHelper.ClickCallback {
    private final PhotoActivity activity;

    public BindViewClickCallback(PhotoActivity photoActivity) {
        this.activity = photoActivity;
    }

    @Override
    public void onClick(Object obj) {
        this.activity.onBackClick((View) obj);
    }
}
