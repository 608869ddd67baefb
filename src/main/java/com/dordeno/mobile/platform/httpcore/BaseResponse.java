package com.dordeno.mobile.platform.httpcore;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every platform API answer shares: a code, a message and a success flag.
 */
public class BaseResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("success")
    public boolean success;
}
