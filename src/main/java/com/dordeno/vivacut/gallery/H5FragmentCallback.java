/*
 * Dismiss listener for H5Fragment that asks GalleryActivity to hide the fragment each time the
 * fragment reports it was dismissed.
 */
package com.dordeno.vivacut.gallery;

import com.dordeno.vivacut.gallery.widget.H5Fragment;

class H5FragmentCallback implements H5Fragment.DismissListener {
    private final GalleryActivity activity;

    public H5FragmentCallback(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.hideH5Fragment();
    }
}
