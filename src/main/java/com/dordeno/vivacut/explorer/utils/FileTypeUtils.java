/*
 * Maps a file name or path to an int code taken from its last extension, with case ignored. The
 * code is the extension's position in its table plus 1, 101 or 201, so reordering a table changes
 * the codes. The is* checks test those ranges, and getMediaDuration reads the length stated in a
 * file's metadata.
 */
package com.dordeno.vivacut.explorer.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.util.Locale;

/**
 * File types by extension (videos 1-99, audio 101-199, still images 201-299, GIF 302) and media
 * lengths read from the files.
 */
public class FileTypeUtils {

    public static final int FILE_TYPE_UNKNOWN = 0;

    public static final int FILE_TYPE_GIF = 302;

    private static final String[] VIDEO = {"mp4", "3gp", "mov", "mkv", "avi", "wmv", "flv", "webm", "m4v", "ts"};

    private static final String[] AUDIO = {"mp3", "aac", "m4a", "wav", "ogg", "flac", "amr"};

    private static final String[] IMAGE = {"jpg", "jpeg", "png", "bmp", "webp", "heic"};

    public static int getFileType(String path) {
        if (TextUtils.isEmpty(path) || path.lastIndexOf('.') < 0) {
            return FILE_TYPE_UNKNOWN;
        }
        // Everything after the last dot counts as the extension. "Clip.MOV" becomes "mov" at index
        // 2, giving 3, and "song.flac" gives 101 + 5 = 106. A trailing dot or a dot only in a
        // folder name gives an extension that matches no table, so the result is 0.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        // GIF is checked first and gets 302, outside the still-image range, and isImageFile then
        // accepts it explicitly.
        if ("gif".equals(ext)) {
            return FILE_TYPE_GIF;
        }
        for (int i = 0; i < VIDEO.length; i++) {
            if (VIDEO[i].equals(ext)) {
                return 1 + i;
            }
        }
        for (int i = 0; i < AUDIO.length; i++) {
            if (AUDIO[i].equals(ext)) {
                return 101 + i;
            }
        }
        for (int i = 0; i < IMAGE.length; i++) {
            if (IMAGE[i].equals(ext)) {
                return 201 + i;
            }
        }
        return FILE_TYPE_UNKNOWN;
    }

    public static boolean isVideoType(int fileType) {
        // 1-99 holds only the video table's codes; the other aliases below forward here.
        return fileType >= 1 && fileType < 100;
    }

    public static boolean isVideoFile(int fileType) {
        return isVideoType(fileType);
    }

    public static boolean isVideoFileType(int fileType) {
        return isVideoType(fileType);
    }

    /**
     * Still images and GIFs.
     */
    public static boolean isImageFile(int fileType) {
        // The still-image table gives 201-206 and GIF gives 302, so both count as images.
        return (fileType > 200 && fileType < 300) || fileType == FILE_TYPE_GIF;
    }

    public static boolean isImageFileType(int fileType) {
        return isImageFile(fileType);
    }

    /**
     * The play length in milliseconds as the file states it; 0 for a file that states none (a still
     * image) or can't be read.
     */
    public static long getMediaDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata holds the length as a decimal string of milliseconds.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Runs on every path, including the returns above, so the retriever is always
                // released. A failure in release itself is ignored, so it cannot replace the
                // result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static long getFileDuration(String path) {
        return getMediaDuration(path);
    }
}
