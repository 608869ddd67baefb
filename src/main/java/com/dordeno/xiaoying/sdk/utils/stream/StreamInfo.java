package com.dordeno.xiaoying.sdk.utils.stream;

import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import xiaoying.engine.base.QUtils;
import xiaoying.engine.clip.QClip;

/** A media file opened for trimming: the clip, its whole range, its size and whether it can be trimmed. */
public class StreamInfo {
    public QClip mClip;
    public VeRange clipRange;
    public VeMSize streamSize;
    public QUtils.QVideoImportFormat importFormat;
    public boolean trimmable;
    public int width;
    public int height;

    public void release() {
        if (mClip != null) {
            mClip.destroyThumbnailManager();
            mClip = null;
        }
    }
}
