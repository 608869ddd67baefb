/*
 * Wraps each ReportApi endpoint in a static method that takes a JSONObject, turns it into a
 * request body through RequestBuilder, and returns the call's Observable set to subscribe on the
 * IO scheduler. The request runs on an IO thread once the caller subscribes, so callers must
 * switch threads themselves to handle results on the main thread. Synchronous failures while
 * creating the API or the body are logged and returned as Observable.error, and request failures
 * arrive through the stream.
 */
package com.dordeno.mobile.platform.report.api;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.httpcore.HttpApiFactory;
import com.dordeno.mobile.platform.httpcore.RequestBuilder;
import com.dordeno.mobile.platform.report.api.model.ChangeLinkResponse;
import com.dordeno.mobile.platform.report.api.model.ReportCrashResponse;
import com.dordeno.mobile.platform.report.api.model.ReportSourceResponse;
import com.dordeno.mobile.platform.report.api.model.ReportThirdtResponse;
import com.dordeno.mobile.platform.report.api.model.ReportUACResponse;
import com.dordeno.mobile.platform.report.api.model.ReportVCMResponse;
import com.dordeno.mobile.platform.util.HttpLog;

import org.json.JSONObject;

/**
 * Each method logs, builds the API and the body from one path constant, and returns a failure
 * through Observable.error instead of throwing.
 */
public class ReportApiProxy {
    /**
     * Simple class name, used as a prefix inside each message rather than as the log tag.
     */
    private static final String TAG = ReportApiProxy.class.getSimpleName();

    /**
     * Same tag string as OssApiProxy uses, so logs from both proxies can be filtered together.
     */
    private static final String TAG_API = "DordeNoHttpCore";
    private static final String REPORT_VCM_DEEPLINK = "api/rest/report/vcmdeeplink";
    private static final String REPORT_UAC = "api/rest/report/v3/uacs2s";
    private static final String LINK_RECORD_URL = "api/rest/report/link/record";
    private static final String REPORT_SOURCE_URL = "api/rest/report/sourcereport";
    private static final String REPORT_CRASH = "api/rest/report/crash";
    /**
     * Keeps the leading slash used by the changeDeeplink annotation, unlike the other paths.
     */
    private static final String REPORT_CHANGE_DEEPLINK = "/api/rest/report/change/deeplink";

    /**
     * Example message: ReportApiProxy->api/rest/report/vcmdeeplink->content= followed by the JSON
     * text; a null content prints as null.
     */
    public static Observable<ReportVCMResponse> reportVcmDeeplink(JSONObject content) {
        HttpLog.d(TAG_API, TAG + "->" + REPORT_VCM_DEEPLINK + "->content=" + content);
        try {
            // The first three report methods pass false as buildBody's third argument, while
            // reportSource, reportCrash and changeDeeplink use the two-argument form.
            return HttpApiFactory.create(ReportApi.class, REPORT_VCM_DEEPLINK)
                    .reportVcmDeeplink(RequestBuilder.buildBody(REPORT_VCM_DEEPLINK, content, false))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            // The exception object is passed along so its stack trace is logged, not only its
            // message.
            HttpLog.e(TAG_API, TAG + "->" + REPORT_VCM_DEEPLINK + "->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<ReportUACResponse> reportUac(JSONObject content) {
        HttpLog.d(TAG_API, TAG + "->" + REPORT_UAC + "->content=" + content);
        try {
            return HttpApiFactory.create(ReportApi.class, REPORT_UAC)
                    .reportUac(RequestBuilder.buildBody(REPORT_UAC, content, false))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            HttpLog.e(TAG_API, TAG + "->" + REPORT_UAC + "->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<ReportThirdtResponse> reportLinkRecord(JSONObject content) {
        HttpLog.d(TAG_API, TAG + "->" + LINK_RECORD_URL + "->content=" + content);
        try {
            return HttpApiFactory.create(ReportApi.class, LINK_RECORD_URL)
                    .reportLinkRecord(RequestBuilder.buildBody(LINK_RECORD_URL, content, false))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            HttpLog.e(TAG_API, TAG + "->" + LINK_RECORD_URL + "->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<ReportSourceResponse> reportSource(JSONObject content) {
        HttpLog.d(TAG_API, TAG + "->" + REPORT_SOURCE_URL + "->content=" + content);
        try {
            return HttpApiFactory.create(ReportApi.class, REPORT_SOURCE_URL)
                    .reportSource(RequestBuilder.buildBody(REPORT_SOURCE_URL, content))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            HttpLog.e(TAG_API, TAG + "->" + REPORT_SOURCE_URL + "->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<ReportCrashResponse> reportCrash(JSONObject content) {
        // Only a fixed marker is logged here, so the crash content is not written to the log,
        // unlike the first four methods.
        HttpLog.d(TAG_API, "[crash]");
        try {
            return HttpApiFactory.create(ReportApi.class, REPORT_CRASH)
                    .reportCrash(RequestBuilder.buildBody(REPORT_CRASH, content))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            HttpLog.e(TAG_API, "[crash]", e);
            return Observable.error(e);
        }
    }


    /**
     * Follows the reportCrash pattern, logging only a marker and using the two-argument body
     * builder.
     */
    public static Observable<ChangeLinkResponse> changeDeeplink(JSONObject content) {
        HttpLog.d(TAG_API, "[changeDeepLink]");
        try {
            return HttpApiFactory.create(ReportApi.class, REPORT_CHANGE_DEEPLINK)
                    .changeDeeplink(RequestBuilder.buildBody(REPORT_CHANGE_DEEPLINK, content))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            HttpLog.e(TAG_API, "[changeDeepLink]", e);
            return Observable.error(e);
        }
    }


}
