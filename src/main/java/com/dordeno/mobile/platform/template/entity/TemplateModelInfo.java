/*
 * Immutable record of a model name with its file count, size and time, fixed at construction.
 */
package com.dordeno.mobile.platform.template.entity;

public class TemplateModelInfo {

    public final String model;
    public final int fileCount;             // 文件个数
    public final long fileSize;             // 文件大小
    public final long createTime;           // 最后修改时间


    /**
     * Arguments run createTime first and model last.
     */
    public TemplateModelInfo(long createTime, int fileCount, long fileSize, String model) {
        this.createTime = createTime;
        this.fileCount = fileCount;
        this.fileSize = fileSize;
        this.model = model;
    }
}
