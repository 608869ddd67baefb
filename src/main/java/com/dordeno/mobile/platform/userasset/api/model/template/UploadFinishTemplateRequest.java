package com.dordeno.mobile.platform.userasset.api.model.template;

/**
 * The upload-finished request: the template's id and where its file can be downloaded.
 */
public class UploadFinishTemplateRequest {
    public long tuid;
    public String downloadUrl;
}
