/*
 * Wraps a response whose payload is one String. It starts as "" and stays non-null because setData
 * throws on null.
 */
package com.dordeno.moblie.component.feedbackapi.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneInfoResult extends BaseResponse {

    private String data = "";

    public final String getData() {
        return this.data;
    }

    public final void setData(String data) {
        Intrinsics.checkParameterIsNotNull(data, "<set-?>");
        this.data = data;
    }

}
