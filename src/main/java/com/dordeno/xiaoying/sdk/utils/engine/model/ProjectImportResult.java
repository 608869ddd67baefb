package com.dordeno.xiaoying.sdk.utils.engine.model;

/** The result of importing a shared project: the imported project's file. */
public class ProjectImportResult {
    public String prjUrl;

    public ProjectImportResult(String prjUrl) {
        this.prjUrl = prjUrl;
    }
}
