/*
 * Receives the board's current media list when its next button is pressed.
 */
package com.dordeno.vivacut.gallery.board;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import java.util.List;

public interface MediaBoardCallback {
    void onMediaBoardChanged(List<MediaMissionModel> missionList);
}
