package com.dordeno.xiaoying.sdk.fullexport;

import java.io.File;

/** Sizes of projects and the folder exported projects go to. */
public class FullExportManager {
    public static final FullExportManager INSTANCE = new FullExportManager();
    public static final FullExportManager instance = INSTANCE;

    public String getExportDir() {
        return FullExportConfig.Companion.getDemosPath();
    }

    /** The bytes of the project file and the other files of its folder. */
    public long getProjectSize(String projectPath) {
        if (projectPath == null) {
            return 0;
        }
        File[] files = new File(projectPath).getAbsoluteFile().getParentFile().listFiles();
        long size = 0;
        if (files != null) {
            for (File file : files) {
                size += file.isFile() ? file.length() : 0;
            }
        }
        return size;
    }

    public long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }
}
