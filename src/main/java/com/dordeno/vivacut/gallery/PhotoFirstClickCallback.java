/*
 * Bridges ClickHelper's untyped callback to PhotoActivity.onBackClick and holds the activity
 * reference for the callback's lifetime.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ClickHelper;

/**
 * Forwards ClickHelper callbacks to the activity's back click handler.
 */
class PhotoFirstClickCallback implements ClickHelper.Callback {
    private final PhotoActivity activity;
    public PhotoFirstClickCallback(PhotoActivity activity) { this.activity = activity; }

    @Override
    public void onClick(Object o) {
        // The cast assumes ClickHelper delivers the clicked View; any other object type throws
        // ClassCastException here.
        activity.onBackClick((View) o);
    }
}
