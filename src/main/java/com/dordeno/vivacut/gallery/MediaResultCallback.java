/*
 * Receives the outcome of a media selection: a result list with extra info, the selected media, or
 * a cancellation.
 */
package com.dordeno.vivacut.gallery;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import java.util.List;

public interface MediaResultCallback {
    void onMediaResult(List<MediaMissionModel> list, String info);

    void onMediaSelected(List<MediaMissionModel> mediaList);

    void onCancel();
}
