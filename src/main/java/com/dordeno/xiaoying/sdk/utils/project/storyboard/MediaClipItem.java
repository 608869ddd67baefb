/*
 * Wraps one engine media entry as a project item whose display name is the media file path, or an
 * empty string when the entry is null.
 */
package com.dordeno.xiaoying.sdk.utils.project.storyboard;

import xiaoying.engine.storyboard.QProjectData;

public class MediaClipItem extends ProjectItem2 {
    private QProjectData.QProjectMediaInfo mediaInfo;

    public MediaClipItem(QProjectData.QProjectMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public String getDisplayName() {
        if (mediaInfo == null) {
            return "";
        }
        return this.mediaInfo.strFilePath;
    }
}
