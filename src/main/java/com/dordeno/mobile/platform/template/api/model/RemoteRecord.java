package com.dordeno.mobile.platform.template.api.model;

/**
 * A downloaded file and the server resource it came from; _id is null until the row is stored.
 */
public class RemoteRecord {
    public Long _id;
    public String resId;
    public String filePath;
}
