package com.dordeno.mobile.platform.support.api.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * The app's remote configuration: its AB groups, what the user may do, and feature switches.
 */
public class AppConfigResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("abTagList")
        public String abTagList;
        @SerializedName("userPowerList")
        public String[] userPowerList;
        @SerializedName("efficacyList")
        public JsonObject efficacyList;
    }
}
