/*
 * Locates and throttles green-screen gallery files. FileHelper builds paths in a .gallery folder
 * under the Templates storage directory and keeps a refresh timestamp for each file name in
 * EffectEditorPrefs. The outer static methods forward to one shared helper.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.mobile.component.utils.StorageUtils;
import com.dordeno.vivacut.editor.stage.effect.base.EffectEditorPrefs;

import java.io.File;

public final class GreenScreenFiles {
    /**
     * This is the only instance, since the constructor is private; GreenScreenItem uses it
     * directly for download and lookup paths.
     */
    static public final FileHelper helper = new FileHelper();

    public static final String getTemplateDir() {
        return helper.getTemplateDir();
    }

    public static final boolean isRefreshDue(String fileName) {
        return helper.isRefreshDue(fileName);
    }

    public static final void markRefreshed(String fileName) {
        helper.markRefreshed(fileName);
    }

    public final static class FileHelper {
        private FileHelper() {
        }

        public final String getDirPath() {
            return StorageUtils.getInstance().getDirPath("Templates") + File.separator + ".gallery";
        }

        public final String getFilePath(String subMd5Path) {
            return getDirPath() + File.separator + subMd5Path;
        }

        public final boolean isRefreshDue(String fileName) {
            // A refresh is due once more than 60000 ms have passed since markRefreshed stored a
            // time for this name, and with nothing stored the default 0 makes it due. Example:
            // stored 1000 and now 61000 gives 60000, which is not yet due.
            return System.currentTimeMillis() - EffectEditorPrefs.companion.getPrefs().getLong("last_green_screen_refresh_time" + fileName, 0L) > 60000L;
        }

        public final void markRefreshed(String fileName) {
            EffectEditorPrefs.companion.getPrefs().setLong("last_green_screen_refresh_time" + fileName, System.currentTimeMillis());
        }

        public final String getTemplateDir() {
            return "template/audio";
        }
    }
}
