package com.dordeno.xiaoying.sdk.utils;

import xiaoying.engine.base.QSessionStream;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

/** The playback stream of a storyboard into a target rectangle. */
public class StreamFactory {
    public static QSessionStream build(int mode, QStoryboard storyboard, int width, int height, QRect target,
                                       int resampleMode, int rotation, int decoder, int fps) {
        return storyboard == null ? null : new QSessionStream(storyboard, target);
    }
}
