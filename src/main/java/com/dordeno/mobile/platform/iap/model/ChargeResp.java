package com.dordeno.mobile.platform.iap.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.google.gson.JsonElement;

/**
 * The server's order: what the pay channel's client needs to pay it.
 */
public class ChargeResp extends BaseResponse {
    public JsonElement data;
}
