/*
 * Resolves where green-screen files are stored and throttles refreshes per file name. The
 * Companion instance holds the logic: a ".gallery" folder under the "Templates" storage directory,
 * file paths inside it, and a per-name timestamp kept in EffectEditorPrefs. The static methods
 * only forward to Companion.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.mobile.component.utils.StoragePathHelper;
import com.dordeno.vivacut.editor.stage.effect.base.EffectEditorPrefs;

import java.io.File;

public final class GreenScreenHelper {
    public static final class GreenScreenDirHelper {
        private GreenScreenDirHelper() {
        }

        public final String getDirPath() {
            return StoragePathHelper.getInstance().getDirPath("Templates") + File.separator + ".gallery";
        }

        public final String buildFilePath(String subMd5Path) {
            return getDirPath() + File.separator + subMd5Path;
        }

        /**
         * A name is due when more than 60,000 ms have passed since its stored time; for example, a
         * refresh 30 s ago gives false. A name never marked reads 0, so it is due.
         */
        public final boolean isRefreshDue(String fileName) {
            return System.currentTimeMillis() - EffectEditorPrefs.companion.getPrefs()
                    .getLong("last_green_screen_refresh_time" + fileName, 0L) > 60 * 1000;
        }

        /**
         * Stores the current time under the same key isRefreshDue reads for this name, which
         * restarts the one-minute wait.
         */
        public final void markRefreshed(String fileName) {
            EffectEditorPrefs.companion.getPrefs()
                    .setLong("last_green_screen_refresh_time" + fileName, System.currentTimeMillis());
        }

        public final String getAudioTemplatePath() {
            return "template/audio";
        }
    }

    public final static String getAudioTemplatePath() {
        return Companion.getAudioTemplatePath();
    }

    public final static boolean isRefreshDue(String fileName) {
        return Companion.isRefreshDue(fileName);
    }

    public final static void markRefreshed(String fileName) {
        Companion.markRefreshed(fileName);
    }

    public final static GreenScreenDirHelper Companion = new GreenScreenDirHelper();
}
