package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

/**
 * Receives a mission once its file is local. downloadState is "downloaded" for a cached file and
 * "undownloaded" for one just fetched.
 */
public interface MediaMissionCallback {
    /**
     * 任务准备好后的回调
     *
     * @param mediaMissionModel 媒体任务模型
     * @param templeName        模板名称
     */
    void onMissionReady(MediaMissionModel mediaMissionModel, String templeName, String downloadState);
}
