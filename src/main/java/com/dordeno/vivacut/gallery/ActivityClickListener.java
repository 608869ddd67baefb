/*
 * Adapts GalleryActivity.onTitleClick to View.OnClickListener so it can be installed on any
 * clickable view.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

/**
 * Forwards every click, with its view, to GalleryActivity.onTitleClick.
 */
class ActivityClickListener implements View.OnClickListener {
    private final GalleryActivity activity;

    public ActivityClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onTitleClick(v);
    }
}
