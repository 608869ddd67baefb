/*
 * Both names pass straight to FileUtils.formatSize, so 1536 bytes gives "1.5KB" from either.
 */
package com.dordeno.xiaoying.sdk.utils;

/** File size texts (see FileUtils.formatSize). */
public class FileSizeUtils {
    public static String formatSize(long size) {
        return FileUtils.formatSize(size);
    }

    public static String formatFileSize(long size) {
        return FileUtils.formatSize(size);
    }
}
