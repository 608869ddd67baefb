/*
 * Same forwarding as PostParamsBuilder under other names; in RequestFactory, leaving out
 * withDevice means the device id is added.
 */
package com.dordeno.mobile.platform.httpcore;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

public class RequestBuilder {
    public static RequestBody buildBody(String url, JSONObject content, boolean withDevice) throws JSONException {
        return RequestFactory.buildRequestBody(url, content, withDevice);
    }

    public static RequestBody buildBody(String url, JSONObject content) throws JSONException {
        return RequestFactory.buildRequestBody(url, content);
    }
}
