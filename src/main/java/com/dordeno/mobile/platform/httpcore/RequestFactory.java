package com.dordeno.mobile.platform.httpcore;

import com.dordeno.mobile.platform.httpcore.config.HttpHeader;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the JSON body of a platform request. With withDevice the body also names the device
 * that sends it ("duid"), which the device's own registration can't do yet.
 */
public class RequestFactory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody buildRequestBody(String url, JSONObject content, boolean withDevice) throws JSONException {
        JSONObject body = content == null ? new JSONObject() : new JSONObject(content.toString());
        if (withDevice) {
            HttpHeader header = HttpCoreContext.createHeader(url);
            if (header.getDeviceId() != null && !body.has("duid")) {
                body.put("duid", header.getDeviceId());
            }
        }
        body.put("productId", HttpCoreContext.getConfig().productId);
        return RequestBody.create(JSON, body.toString());
    }

    public static RequestBody buildRequestBody(String url, JSONObject content) throws JSONException {
        return buildRequestBody(url, content, true);
    }
}
