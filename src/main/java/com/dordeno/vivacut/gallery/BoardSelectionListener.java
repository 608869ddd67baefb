/*
 * Relays media board changes to GalleryActivity: each time the board reports a change, its new
 * list of mission models goes unchanged to onMissionsChosen.
 */
package com.dordeno.vivacut.gallery;

import java.util.List;

import com.dordeno.vivacut.gallery.board.MediaBoardCallback;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

class BoardSelectionListener implements MediaBoardCallback {
    private final GalleryActivity activity;

    public BoardSelectionListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaBoardChanged(List<MediaMissionModel> list) {
        activity.onMissionsChosen(list);
    }
}
