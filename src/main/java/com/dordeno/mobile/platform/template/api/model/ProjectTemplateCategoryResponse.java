package com.dordeno.mobile.platform.template.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of the project template categories: the tabs of the template centre.
 */
public class ProjectTemplateCategoryResponse extends BaseResponse {
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        public List<Data> list;

        public static class Data {
            public int classificationId;
            public String classificationName;
        }
    }
}
