/*
 * Declares a mission tracker keyed by string: adding and removing missions, reading and setting
 * progress, download and pending checks, and start, stop and release lifecycle calls.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

public interface MissionController {
    void onStart();

    void onStop();

    void addMission(MediaMissionModel model);

    void removeMission(String key);

    int getProgress(String key);

    boolean isDownloading(String key);

    void release();

    void setProgress(String key, int progress);

    boolean isMissionPending(String key, int index);
}
