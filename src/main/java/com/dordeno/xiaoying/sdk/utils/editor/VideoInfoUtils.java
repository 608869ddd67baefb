package com.dordeno.xiaoying.sdk.utils.editor;

/** The media file helpers under the name their callers use (see utils.MediaFileUtils). */
public class VideoInfoUtils extends com.dordeno.xiaoying.sdk.utils.MediaFileUtils {
}
