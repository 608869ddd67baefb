package com.dordeno.mobile.platform.userasset.api.model.template;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * The answer to the template pre-upload request: the common envelope.
 */
public class PreUploadTemplateResponse extends BaseResponse {
}
