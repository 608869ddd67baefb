/*
 * Wraps one MediaMissionModel given at construction; there is no setter, so the reference cannot
 * be replaced.
 */
package com.dordeno.vivacut.gallery.mission;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

public final class MissionHolder {

    private MediaMissionModel mission;

    public MissionHolder(MediaMissionModel mission) {
        this.mission = mission;
    }

    public final MediaMissionModel getMission() {
        return this.mission;
    }
}
