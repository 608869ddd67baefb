package com.dordeno.mobile.platform.support.api.model;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * The banners of one place in the app; a tap on one runs its event (a todo code and its content).
 */
public class BannerConfig extends BaseResponse {
    @SerializedName("data")
    public List<Item> data;

    public static class Item {
        @SerializedName("configTitle")
        public String configTitle;
        @SerializedName("configUrl")
        public String configUrl;
        @SerializedName("eventCode")
        public int eventCode;
        @SerializedName("eventContent")
        public String eventContent;
        @SerializedName("orderNo")
        public int orderNo;
    }
}
