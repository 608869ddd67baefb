package com.dordeno.xiaoying.sdk.utils.clip;

import com.dordeno.xiaoying.sdk.utils.MediaFileUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QUtils;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;

/** Opens a media file as a clip. */
public class ClipInfoUtils {
    /** The file opened as a clip, or null when the engine can't read it. */
    public static ClipInfo getClipInfo(QEngine engine, String path, boolean audioOnly, boolean withFormat) {
        QClip clip = new QClip();
        if (engine == null || clip.init(engine, new QMediaSource(0, false, path)) != 0) {
            return null;
        }
        ClipInfo info = new ClipInfo();
        info.mClip = clip;
        info.videoInfo = QUtils.getVideoImportFormat(engine, path);
        info.rotation = QUtils.getVideoInfo(engine, path).get(QVideoInfo.ROTATION);
        info.clipType = MediaFileUtils.getFileType(path);
        return info;
    }

    /** The frame size, turned for a rotation of 90 or 270 degrees. */
    public static VeMSize getStreamSize(QUtils.QVideoImportFormat format, int rotation) {
        if (format == null) {
            return new VeMSize();
        }
        boolean turned = rotation % 180 != 0;
        return new VeMSize(turned ? format.mHeight : format.mWidth, turned ? format.mWidth : format.mHeight);
    }
}
