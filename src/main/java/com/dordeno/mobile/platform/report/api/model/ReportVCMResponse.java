/*
 * Empty BaseResponse subclass, so only code, message and success are parsed.
 */
package com.dordeno.mobile.platform.report.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

public class ReportVCMResponse extends BaseResponse {
}
