package com.dordeno.xiaoying.sdk.editor.export;

import com.dordeno.xiaoying.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * The frame size and the expected file size of an export.
 */
public class ExportSizeHelper {
    /** Bits per pixel and frame of the encoded video. */
    private static final float BITS_PER_PIXEL = 0.1f;
    private static final int DEFAULT_FPS = 30;
    private static final int AUDIO_BITRATE = 128000;

    /**
     * The project's stream size scaled so that its shorter side is the height of the export type:
     * 480 (0 and GIF), 720 (1), 1080 (2), 1440 (4) or 2160 (5). Both sides are even.
     */
    public static VeMSize getStreamSize(VideoExportParamsModel params) {
        VeMSize stream = params.mStreamSizeVe;
        if (stream == null || stream.width <= 0 || stream.height <= 0) {
            return new VeMSize(0, 0);
        }
        int target = getShortSide(params.expType);
        float scale = (float) target / Math.min(stream.width, stream.height);
        return new VeMSize(even(stream.width * scale), even(stream.height * scale));
    }

    /** Video and audio bits over the storyboard's length, in bytes. */
    public static long estimateFileSize(QStoryboard storyboard, VideoExportParamsModel params) {
        if (storyboard == null) {
            return 0;
        }
        VeMSize size = getStreamSize(params);
        int fps = params.fps > 0 ? params.fps : DEFAULT_FPS;
        double videoBitrate = size.width * (double) size.height * fps * BITS_PER_PIXEL * params.videoBitrateScales;
        return (long) ((videoBitrate + AUDIO_BITRATE) * storyboard.getDuration() / 1000 / 8);
    }

    private static int getShortSide(int expType) {
        switch (expType) {
            case 1:
                return 720;
            case 2:
                return 1080;
            case 4:
                return 1440;
            case 5:
                return 2160;
            default:
                return 480;
        }
    }

    private static int even(float value) {
        return Math.round(value / 2) * 2;
    }
}
