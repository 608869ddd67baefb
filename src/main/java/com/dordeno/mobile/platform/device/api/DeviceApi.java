/*
 * Retrofit service contract for the device endpoints: each method POSTs a raw request body that
 * the caller builds and emits the parsed reply as an RxJava Observable.
 */
package com.dordeno.mobile.platform.device.api;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.device.api.model.DeviceResponse;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import retrofit2.http.POST;

import okhttp3.RequestBody;

public interface DeviceApi {
    @POST("/api/rest/dc/v2/register")
    Observable<DeviceResponse> registerDevice(@retrofit2.http.Body RequestBody requestBody);

    @POST("/api/rest/dc/v2/deactivateDeivce")
    Observable<BaseResponse> deactivateDevice(@retrofit2.http.Body RequestBody requestBody);
}
