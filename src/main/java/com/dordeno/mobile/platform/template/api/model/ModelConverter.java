package com.dordeno.mobile.platform.template.api.model;

/**
 * Turns a server list entry into the record kept for the file it was downloaded to.
 */
public class ModelConverter {
    public static RemoteRecord toRemoteRecord(TemplateAudioInfo info, String filePath) {
        RemoteRecord record = new RemoteRecord();
        record.resId = info == null ? null : info.index;
        record.filePath = filePath;
        return record;
    }
}
