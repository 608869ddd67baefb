package com.dordeno.mobile.platform.report.api;

import c.a.l_2;

import com.dordeno.mobile.platform.report.api.model.ChangeLinkResponse;
import com.dordeno.mobile.platform.report.api.model.ReportCrashResponse;
import com.dordeno.mobile.platform.report.api.model.ReportSourceResponse;
import com.dordeno.mobile.platform.report.api.model.ReportThirdtResponse;
import com.dordeno.mobile.platform.report.api.model.ReportUACResponse;
import com.dordeno.mobile.platform.report.api.model.ReportVCMResponse;

import g.c.o;

import okhttp3.ab;

/**
 * Each path mirrors a constant in ReportApiProxy, so change both together.
 */
public interface ReportApi {

    @o("api/rest/report/vcmdeeplink")
    l_2<ReportVCMResponse> reportVcmDeeplink(@g.c.a_2 ab body);

    @o("api/rest/report/v3/uacs2s")
    l_2<ReportUACResponse> reportUac(@g.c.a_2 ab body);

    @o("api/rest/report/link/record")
    l_2<ReportThirdtResponse> reportLinkRecord(@g.c.a_2 ab body);

    @o("api/rest/report/sourcereport")
    l_2<ReportSourceResponse> reportSource(@g.c.a_2 ab body);

    @o("api/rest/report/crash")
    l_2<ReportCrashResponse> reportCrash(@g.c.a_2 ab body);

    /**
     * Unlike the other paths, this one starts with '/'. REPORT_CHANGE_DEEPLINK carries the same
     * leading slash.
     */
    @o("/api/rest/report/change/deeplink")
    l_2<ChangeLinkResponse> changeDeeplink(@g.c.a_2 ab body);
}
