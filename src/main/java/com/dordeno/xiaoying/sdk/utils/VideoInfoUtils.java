package com.dordeno.xiaoying.sdk.utils;

/** The media file helpers under the name their callers use (see MediaFileUtils). */
public class VideoInfoUtils extends MediaFileUtils {
}
