package com.dordeno.xiaoying.sdk.utils.stream;

import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.MediaFileUtils;
import com.dordeno.xiaoying.sdk.utils.SizeUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.clip.ClipInfo;
import com.dordeno.xiaoying.sdk.utils.clip.ClipInfoUtils;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QUtils;

/** Opens a media file for the trim screen. */
public class StreamInfoLoader {
    /** The longest side of a trim preview stream. */
    private static final int MAX_SIDE = 1280;

    /** The file's stream info; its clip is null when the engine can't read the file. */
    public static StreamInfo load(QEngine engine, String path, boolean checkKeyFrame, boolean withThumbnails) {
        StreamInfo info = new StreamInfo();
        ClipInfo clipInfo = ClipInfoUtils.getClipInfo(engine, path, false, true);
        if (clipInfo == null) {
            return info;
        }
        info.mClip = clipInfo.mClip;
        info.importFormat = clipInfo.videoInfo;
        info.streamSize = ClipInfoUtils.getStreamSize(clipInfo.videoInfo, clipInfo.rotation);
        info.width = info.streamSize.width;
        info.height = info.streamSize.height;
        info.clipRange = new VeRange(0, MediaFileUtils.getVideoDuration(engine, path));
        info.trimmable = MediaFileUtils.isVideoType(clipInfo.clipType) && info.clipRange.getmTimeLength() > 0;
        return info;
    }

    /** The stream size brought within 1280 on its longest side. */
    public static VeMSize calcFitSize(QUtils.QVideoImportFormat format, VeMSize size) {
        if (size == null || Math.max(size.width, size.height) <= MAX_SIDE) {
            return size;
        }
        return SizeUtils.getFitInSize(size, new VeMSize(MAX_SIDE, MAX_SIDE));
    }
}
