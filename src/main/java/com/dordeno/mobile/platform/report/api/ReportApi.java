/*
 * Declares the report endpoints as Retrofit POST calls. Each sends a prebuilt RequestBody and
 * emits its own response type as an Observable, and ReportApiProxy supplies the bodies and the IO
 * scheduler. Five paths are relative, while changeDeeplink's starts with a slash, which Retrofit
 * resolves against the host root instead of appending it to the base URL's path.
 */
package com.dordeno.mobile.platform.report.api;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.report.api.model.ChangeLinkResponse;
import com.dordeno.mobile.platform.report.api.model.ReportCrashResponse;
import com.dordeno.mobile.platform.report.api.model.ReportSourceResponse;
import com.dordeno.mobile.platform.report.api.model.ReportThirdtResponse;
import com.dordeno.mobile.platform.report.api.model.ReportUACResponse;
import com.dordeno.mobile.platform.report.api.model.ReportVCMResponse;

import retrofit2.http.POST;

import okhttp3.RequestBody;

public interface ReportApi {

    @POST("api/rest/report/vcmdeeplink")
    Observable<ReportVCMResponse> reportVcmDeeplink(@retrofit2.http.Body RequestBody body);

    @POST("api/rest/report/v3/uacs2s")
    Observable<ReportUACResponse> reportUac(@retrofit2.http.Body RequestBody body);

    @POST("api/rest/report/link/record")
    Observable<ReportThirdtResponse> reportLinkRecord(@retrofit2.http.Body RequestBody body);

    @POST("api/rest/report/sourcereport")
    Observable<ReportSourceResponse> reportSource(@retrofit2.http.Body RequestBody body);

    @POST("api/rest/report/crash")
    Observable<ReportCrashResponse> reportCrash(@retrofit2.http.Body RequestBody body);

    @POST("/api/rest/report/change/deeplink")
    Observable<ChangeLinkResponse> changeDeeplink(@retrofit2.http.Body RequestBody body);
}
