package com.dordeno.xiaoying.sdk;

/** The SDK's run state and export path. Status 0: the project list has not been loaded yet. */
public class SdkConfig {
    private static volatile int status;

    public static int getStatus() {
        return status;
    }

    public static void setExportPath(String path) {
        SdkPaths.setExportPath(path);
    }
}
