package com.dordeno.xiaoying.sdk.fullexport;

/** Project sizes under the name its callers use (see FullExportManager). */
public class ProjectExportUtils extends FullExportManager {
    public static final ProjectExportUtils INSTANCE = new ProjectExportUtils();
}
