package com.dordeno.xiaoying.sdk.utils;

import com.dordeno.xiaoying.sdk.model.editor.VideoInfo;
import com.dordeno.xiaoying.sdk.utils.keyframe.VideoInfoHelper;

import java.util.Locale;

import xiaoying.engine.QEngine;

/** Media file kinds by extension, and lengths and sizes read by the engine. */
public class MediaFileUtils {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_GIF = 4;
    public static final int PROBE_UNREADABLE = 13;

    /** The kind of file its extension names: video, image, audio, gif, else unknown. */
    public static int getFileType(String path) {
        if (path == null || path.lastIndexOf('.') < 0) {
            return TYPE_UNKNOWN;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "mp4": case "mov": case "m4v": case "3gp": case "mkv": case "webm": case "avi":
                return TYPE_VIDEO;
            case "jpg": case "jpeg": case "png": case "webp": case "bmp": case "heic":
                return TYPE_IMAGE;
            case "mp3": case "m4a": case "aac": case "wav": case "ogg": case "flac":
                return TYPE_AUDIO;
            case "gif":
                return TYPE_GIF;
            default:
                return TYPE_UNKNOWN;
        }
    }

    public static int getMediaType(String path) {
        return getFileType(path);
    }

    public static int getFileMediaType(String path) {
        return getFileType(path);
    }

    public static boolean isVideoType(int type) {
        return type == TYPE_VIDEO;
    }

    public static boolean isVideoFileType(int type) {
        return isVideoType(type);
    }

    /** Images and gifs are shown as still clips. */
    public static boolean isImageType(int type) {
        return type == TYPE_IMAGE || type == TYPE_GIF;
    }

    public static boolean isImageFileType(int type) {
        return isImageType(type);
    }

    public static boolean isGifFile(String path) {
        return getFileType(path) == TYPE_GIF;
    }

    /** The media file's length in ms as the engine reads it, 0 when unknown. */
    public static int getVideoDuration(QEngine engine, String path) {
        return VideoInfoHelper.getVideoInfo(engine, path).duration;
    }

    public static int getFileDuration(QEngine engine, String path) {
        return getVideoDuration(engine, path);
    }

    public static int getDuration(QEngine engine, String path) {
        return getVideoDuration(engine, path);
    }

    /** 13 when the file can't be opened, else 0. */
    public static int probeFile(String path, QEngine engine) {
        return path != null && new java.io.File(path).canRead() ? 0 : PROBE_UNREADABLE;
    }

    public static VideoInfo getVideoInfo(QEngine engine, String path) {
        return VideoInfoHelper.getVideoInfo(engine, path);
    }

    /** Whether the engine can read the file: a video or image with a frame size. */
    public static boolean isSupportedFormat(int format) {
        return format == TYPE_VIDEO || format == TYPE_IMAGE || format == TYPE_GIF;
    }

    public static int getFormat(String path) {
        return getFileType(path);
    }

    /** Rounds value up to a multiple of align, e.g. 101 to 102 for 2. */
    public static int alignTo(int value, int align) {
        return align <= 0 ? value : (value + align - 1) / align * align;
    }

    public static boolean isEngineReady(QEngine engine) {
        return engine != null && engine.isCreated();
    }
}
