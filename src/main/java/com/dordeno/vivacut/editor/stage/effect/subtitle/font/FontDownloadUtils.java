package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.HashUtils;
import com.dordeno.mobile.component.utils.PathUtils;
import com.dordeno.mobile.platform.template.api.model.TemplateResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the subtitle fonts are kept: one file per font under the fonts folder, named after its download address.
 * fontList holds the fonts built into the app (none ship with this build), shown before the online ones.
 */
public class FontDownloadUtils {

    public static final List<TemplateResponseInfo> fontList = new ArrayList<>();
    /** The online font list is fetched again when the fonts folder is older than this. */
    private static final long FONT_LIST_MAX_AGE = 24 * 60 * 60 * 1000L;
    private static long seenFolderTime = -1;

    public static void init() {
        new File(getDirPath()).mkdirs();
        seenFolderTime = new File(getDirPath()).lastModified();
    }

    public static String getDirPath() {
        return PathUtils.getInstance().getDirPath("fonts/");
    }

    /** The last path segment of the address. */
    public static String fileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String filePathFromName(String fileName) {
        return new File(getDirPath(), fileName).getPath();
    }

    /** The MD5 of the address, with the address's file extension: the same address always gives the same name. */
    public static String generateMd5FileName(String url) {
        String name = fileNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        return HashUtils.md5(url) + (dot < 0 ? "" : name.substring(dot));
    }

    public static String getMd5Path(String url) {
        return generateMd5FileName(url);
    }

    public static boolean isLocalFontOutdated() {
        File dir = new File(getDirPath());
        return !dir.exists() || System.currentTimeMillis() - dir.lastModified() > FONT_LIST_MAX_AGE;
    }

    /** True once after the fonts folder has changed (a font was downloaded) since it was last looked at. */
    public static boolean needsFontRefresh() {
        long folderTime = new File(getDirPath()).lastModified();
        boolean changed = folderTime != seenFolderTime;
        seenFolderTime = folderTime;
        return changed;
    }
}
