package com.dordeno.xiaoying.sdk.utils.clip;

import xiaoying.engine.base.QUtils;
import xiaoying.engine.clip.QClip;

/** A media file opened as a clip: the clip, its import format, rotation and kind. */
public class ClipInfo {
    public QClip mClip;
    public QUtils.QVideoImportFormat videoInfo;
    public int rotation;
    public int clipType;
}
