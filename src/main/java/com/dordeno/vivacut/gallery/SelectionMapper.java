package com.dordeno.vivacut.gallery;

import java.util.ArrayList;

/**
 * Holds the list given at construction and passes it, with each Boolean, to
 * GalleryActivity.mapSelectedMedia.
 */
class SelectionMapper implements b.a.e.e_2 {
    private final GalleryActivity activity;
    private final ArrayList selectedList;

    public SelectionMapper(GalleryActivity activity, ArrayList selectedList) {
        this.activity = activity;
        this.selectedList = selectedList;
    }

    /**
     * A non-Boolean argument fails the cast.
     */
    @Override
    public Object apply(Object boolVal) {
        return activity.mapSelectedMedia(selectedList, (Boolean)boolVal);
    }
}
