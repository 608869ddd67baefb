package com.dordeno.mobile.platform.oss.model;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * The answer of api/rest/oss/base/upload: where the file is to be put and how it is found later.
 */
public class OSSUploadResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("uploadUrl")
        public String uploadUrl;
        @SerializedName("accessUrl")
        public String accessUrl;
        @SerializedName("filePath")
        public String filePath;
        @SerializedName("expirySeconds")
        public long expirySeconds;
    }
}
