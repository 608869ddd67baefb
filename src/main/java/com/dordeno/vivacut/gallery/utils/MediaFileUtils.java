package com.dordeno.vivacut.gallery.utils;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.gallery.model.GSzie;

import java.io.File;
import java.util.Locale;

/**
 * File-type rules of the gallery: which images it takes as they are, which files need a prepared
 * cache copy (GIF and other formats), and where those copies go.
 */
public class MediaFileUtils {

    public static final GSzie DEFAULT_STYLE = new GSzie(4, 3);

    public static final GSzie NEW_STYLE = new GSzie(3, 4);

    private static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Images that the editor imports (its gallery callback) as a video made from them: animated
     * images, which play for a length of their own (see hasDuration). Still pictures go to the
     * editor as they are.
     */
    public static boolean isSupportedImage(String path) {
        return isGif(path);
    }

    public static boolean isGif(String path) {
        return "gif".equals(getExtension(path));
    }

    /**
     * An animated image has a play length of its own, a still image has none.
     */
    public static boolean hasDuration(String path) {
        return isGif(path);
    }

    /**
     * Animated images keep their frames upright: the photo view offers no rotation for them.
     */
    public static boolean isRotationUnsupported(String path) {
        return isGif(path);
    }

    public static String getCacheDir() {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "gallery");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The cache copy of a file that needs preparation: named after the raw path, as a video clip
     * when toVideo, else in its own format.
     */
    public static String buildCacheFilePath(String rawPath, String cacheDir, boolean toVideo) {
        String name = Integer.toHexString(rawPath.hashCode());
        return cacheDir + name + (toVideo ? ".mp4" : "." + getExtension(rawPath));
    }
}
