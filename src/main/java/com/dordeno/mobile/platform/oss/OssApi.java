/*
 * Retrofit interface with one POST call that sends a prebuilt request body to the upload path and
 * emits the parsed response.
 */
package com.dordeno.mobile.platform.oss;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.oss.model.OSSUploadResponse;

import retrofit2.http.POST;

import okhttp3.RequestBody;

public interface OssApi {
    @POST("api/rest/oss/base/upload")
    Observable<OSSUploadResponse> upload(@retrofit2.http.Body RequestBody body);
}
