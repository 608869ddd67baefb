/*
 * Relays the multi-select switch to GalleryActivity: the isAlbum flag is passed unchanged to
 * setBoardVisible.
 */
package com.dordeno.vivacut.gallery;

import com.dordeno.vivacut.gallery.widget.MultiSelectSwitchView;

class MultiSelectSwitchListener implements MultiSelectSwitchView.SwitchListener {
    private final GalleryActivity activity;

    public MultiSelectSwitchListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(boolean isAlbum) {
        activity.setBoardVisible(isAlbum);
    }
}
