package com.dordeno.vivacut.gallery;

import java.util.ArrayList;

/**
 * Holds the list given at construction and passes it, with each Boolean, to
 * GalleryActivity.prepareMissions.
 */
class SelectionMapper implements io.reactivex.functions.Function {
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
    public Object apply(Object boolVal) throws Exception {
        return activity.prepareMissions(selectedList, (Boolean)boolVal);
    }
}
