/*
 * Reply model for device registration: Gson fills the inherited BaseResponse fields plus a nested
 * "data" object holding the device's duid, its digest and a matchType code.
 */
package com.dordeno.mobile.platform.device.api.model;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

public class DeviceResponse extends BaseResponse {

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("duid")
        public long duid;
        @SerializedName("duidDigest")
        public String duidDigest;
        @SerializedName("matchType")
        public int matchType;
    }
}
