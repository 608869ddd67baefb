/*
 * Request body for pre-uploading a template: public fields carry account and device ids, template
 * metadata and the list of files to upload.
 */
package com.dordeno.mobile.platform.userasset.api.model.template;

import java.util.ArrayList;
import java.util.List;

/**
 * 前置上传模板 请求
 *
 */
public class PreUploadTemplateRequest {
    public long auid;
    public long duid;
    /**
     * Starts as an empty list, so callers can add entries without a null check.
     */
    public List<FileUpload> mFileUploadList = new ArrayList<>();
    public String tcid;
    public String templateName;
    public int fileSize;
    public String desc;
    public String tags;
    public String subTcid;
    // 扩展信息
    public String extendInfo;
    public int previewType;

    public static class FileUpload {
        /**
         * 上传类型
         */
        public Integer attachmentFileType;
        /**
         * 国家编号
         */
        public String countryCode;
        /**
         * 文件名称
         */
        public String fileName;
    }
}
