package com.dordeno.vivacut.editor.stage.effect.collage;

import android.app.Activity;

import com.dordeno.vivacut.editor.stage.base.StageCallback;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

/**
 * The sticker stage as its sticker board sees it: where a picked sticker goes, which stickers are
 * pro or locked, and what to check once the board is hidden.
 */
public interface CollageStageListener2 extends StageCallback {

    Activity getActivity();

    void checkStageLock();

    void onMediaMissionSelected(MediaMissionModel mediaMissionModel);

    boolean isMediaAllowed(String path);

    boolean isSupportedMedia(String path);

    boolean isVipTemplate(String templateCode);

    boolean isLockedTemplate(String templateCode);
}
