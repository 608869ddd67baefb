package com.dordeno.vivacut.gallery;

import java.util.List;

import com.dordeno.vivacut.gallery.board.MediaBoardCallback;

/**
 * Hands the chosen media list, untyped and unchanged, to GalleryActivity.onMissionsChosen.
 */
class BoardSelectionListener implements MediaBoardCallback {
    private final GalleryActivity activity;

    public BoardSelectionListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaChosen(List list) {
        activity.onMissionsChosen(list);
    }
}
