package com.dordeno.xiaoying.sdk.media;

/** The media file helpers under the name their callers use (see utils.MediaFileUtils). */
public class MediaInfoUtils extends com.dordeno.xiaoying.sdk.utils.MediaFileUtils {
}
