/*
 * Reads a media file's details through the engine and wraps them in the SDK's VideoInfo and
 * VeMSize types. getVideoInfo builds VideoInfo from three fields of QVideoInfo, or returns a
 * default VideoInfo when the engine gives null, so getVeMSize never dereferences null.
 * getVideoFormat falls back to 2 for a null format.
 */
package com.dordeno.xiaoying.sdk.utils.keyframe;

import com.dordeno.xiaoying.sdk.model.editor.VideoInfo;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QUtils;
import xiaoying.engine.base.QVideoInfo;

public class VideoInfoHelper {
    public static VideoInfo getVideoInfo(QEngine engine, String filePath) {
        QVideoInfo qVideoInfo = QUtils.getVideoInfo(engine, filePath);
        if (qVideoInfo != null) {
            return new VideoInfo(
                    qVideoInfo.get(3),
                    qVideoInfo.get(4),
                    qVideoInfo.get(5)
            );
        }
        return new VideoInfo();
    }

    public static VeMSize getVeMSize(QEngine engine, String filePath) {
        VideoInfo videoInfo = getVideoInfo(engine, filePath);
        return new VeMSize(videoInfo.frameWidth, videoInfo.frameHeight);
    }

    public static int getVideoFormat(QUtils.QVideoImportFormat videoFormat) {
        return null != videoFormat ? videoFormat.mVideoFormat : 2;
    }
}
