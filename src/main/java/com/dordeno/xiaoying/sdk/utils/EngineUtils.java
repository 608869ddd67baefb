package com.dordeno.xiaoying.sdk.utils;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QBitmap;
import xiaoying.utils.QSize;

/** Engine helpers: coder types, aligned sizes, thumbnails and one-clip storyboards. */
public class EngineUtils extends MediaFileUtils {
    /** Coder types: 2 hardware. */
    public static final int CODER_HARDWARE = 2;
    private static final int ALIGN = 16;

    public static int getDecodeType() {
        return CODER_HARDWARE;
    }

    public static int getEncodeType() {
        return CODER_HARDWARE;
    }

    /** value rounded up to a multiple of align. */
    public static int calcAlignValue(int value, int align) {
        return alignTo(value, align);
    }

    /** The size with both sides rounded up to multiples of 16. */
    public static VeMSize calcAlignedSize(int width, int height) {
        return new VeMSize(alignTo(width, ALIGN), alignTo(height, ALIGN));
    }

    /** A storyboard holding one clip of the media file, or null when the file can't be read. */
    public static QStoryboard createStoryboard(QEngine engine, String path) {
        QStoryboard storyboard = new QStoryboard();
        QClip clip = new QClip();
        if (storyboard.init(engine, null) != 0 || clip.init(engine, new QMediaSource(0, false, path)) != 0
                || storyboard.insertClip(clip, 0) != 0) {
            clip.unInit();
            storyboard.unInit();
            return null;
        }
        return storyboard;
    }

    public static int createThumbnailManager(QClip clip, int width, int height, int mode, boolean keyFrameOnly, boolean async) {
        return clip == null ? QEngine.ERR_INVALID_PARAM : clip.createThumbnailManager(width, height);
    }

    /** The engine renders no frames here, so the bitmap keeps its content; 0 when the clip is set. */
    public static int getClipThumbnail(QClip clip, QBitmap bitmap, int position, boolean keyFrameOnly) {
        return clip == null || bitmap == null ? QEngine.ERR_INVALID_PARAM : 0;
    }

    /**
     * An animated template's timing and default region on a stream of the size, as the engine reads
     * them from the template file; null when it can't.
     */
    public static QStyle.QAnimatedFrameTemplateInfo getAnimatedFrameInfo(QEngine engine, String path, QSize size) {
        return QStyle.getAnimatedFrameInfo(path, size);
    }
}
