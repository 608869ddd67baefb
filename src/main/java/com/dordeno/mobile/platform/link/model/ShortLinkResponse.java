/*
 * Gson model of the short link answers: the shared envelope plus data with the short url and its
 * long url.
 */
package com.dordeno.mobile.platform.link.model;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

public class ShortLinkResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("shortUrl")
        public String shortUrl;
        @SerializedName("url")
        public String url;
    }
}
