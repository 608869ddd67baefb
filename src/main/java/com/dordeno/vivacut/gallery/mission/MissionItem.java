/*
 * Bundles a MediaMissionModel with a name and a status string, all set in the constructor. The
 * class has only getters, so none of the three references can change after construction.
 */
package com.dordeno.vivacut.gallery.mission;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

/**
 * 统一的item model
 */
public final class MissionItem {
    private MediaMissionModel mission;
    private String name;
    private String status;//item 的状态

    public MissionItem(MediaMissionModel mission, String name, String status) {
        this.mission = mission;
        this.name = name;
        this.status = status;
    }

    public final MediaMissionModel getMission() {
        return mission;
    }

    public final String getName() {
        return name;
    }

    public final String getStatus() {
        return status;
    }
}
