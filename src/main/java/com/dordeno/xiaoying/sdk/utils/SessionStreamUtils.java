package com.dordeno.xiaoying.sdk.utils;

import xiaoying.engine.base.QSessionStream;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

/** The trim player's stream of one clip. */
public class SessionStreamUtils {
    /** Makes the clip's thumbnails ready before it plays. */
    public static void prepareClip(QClip clip) {
        if (clip != null) {
            clip.createThumbnailManager(0, 0);
        }
    }

    public static QSessionStream createSessionStream(QStoryboard storyboard, QRect rect, int rotation, int resampleMode, int flag) {
        return storyboard == null ? null : new QSessionStream(storyboard, rect);
    }
}
