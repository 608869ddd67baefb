package com.dordeno.mobile.platform.device.api;

import b.a.l_2;

import com.dordeno.mobile.platform.device.api.model.DeviceResponse;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import f.c.o;

import okhttp3.RequestBody;

/**
 * These paths must match the strings DeviceApiProxy passes to getServiceInstance and
 * buildRequestBody, so keep all three spellings identical.
 */
public interface DeviceApi {
    @o("/api/rest/dc/v2/register")
    l_2<DeviceResponse> registerDevice(@f.c.a_2 RequestBody requestBody);

    @o("/api/rest/dc/v2/deactivateDeivce")
    l_2<BaseResponse> deactivateDevice(@f.c.a_2 RequestBody requestBody);
}
