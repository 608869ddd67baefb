package com.dordeno.xiaoying.sdk.fullexport;

import com.dordeno.xiaoying.sdk.SdkPaths;

import java.io.File;

/** Switches of the project export and where shared and demo projects are unpacked. */
public class FullExportConfig {
    public static boolean enabled = true;
    public static boolean innerEditSaveEnabled;
    public static boolean isInternalEdit;
    public static final Companion Companion = new Companion();

    public static class Companion {
        /** The folder demo projects are copied to. */
        public String getDemosPath() {
            return SdkPaths.getProjectPath() + "demovvc" + File.separator;
        }

        /** The folder a shared project's package was unpacked to (its folder itself). */
        public String getProjectDir(String unzipPath) {
            return unzipPath;
        }
    }

    /** The project file of an unpacked share package and its extra text. */
    public static class PrjEntry {
        private final String prjPath;
        private final String extra;

        public PrjEntry(String prjPath, String extra) {
            this.prjPath = prjPath;
            this.extra = extra;
        }

        public String getPrjPath() {
            return prjPath;
        }

        public String getExtra() {
            return extra;
        }
    }
}
