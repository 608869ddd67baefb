package com.dordeno.mobile.platform.template.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;

import java.util.List;

/**
 * The answer of api/rest/tc/getSpecificTemplateGroup: the templates of one group, each with the
 * columns the template DB keeps.
 */
public class SpecificTemplateGroupResponse extends BaseResponse {
    public List<Data> data;

    public static class Data extends QETemplateInfo {
    }
}
