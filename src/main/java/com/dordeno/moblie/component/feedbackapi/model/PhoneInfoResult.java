package com.dordeno.moblie.component.feedbackapi.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import d.e.b.l;

/**
 * Response body whose data is a single String, starting as "" rather than null.
 */
public final class PhoneInfoResult extends BaseResponse {

    private String data = "";

    public final String getData() {
        return this.data;
    }

    public final void setData(String data) {
        l.j(data, "<set-?>");
        this.data = data;
    }

}
