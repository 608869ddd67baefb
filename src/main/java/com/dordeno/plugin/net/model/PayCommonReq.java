/*
 * Serializes a pay channel's order fields to JSON.
 */
package com.dordeno.plugin.net.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pay channel's order request.
 */
public class PayCommonReq {
    public String channel;
    public String commodityId;
    public String couponCode;
    public String extend;

    public String convertToJson() throws JSONException {
        // JSONObject.put with a null value removes the key, so any field left unset is absent from
        // the string.
        return new JSONObject().put("channel", channel).put("commodityId", commodityId)
                .put("couponCode", couponCode).put("extend", extend).toString();
    }
}
