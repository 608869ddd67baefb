package com.dordeno.mobile.platform.template.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the project templates of a category.
 */
public class SpecificProjectTemplateGroupResponse extends BaseResponse {
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        public List<Data> list;

        /**
         * A project template: its feed image and preview video, its author, the project file
         * (vccProjectUrl), its locks, and the todo events (JSON) its buttons send.
         */
        public static class Data {
            public long id;
            public String projectId;
            public String vvcCreateId;
            public String feedUrl;
            public String feedParameters;
            public String previewUrl;
            public String description;
            public String author;
            public String authorUrl;
            public String vccProjectUrl;
            public int isPro;
            public int advertiseLock;
            public int appMinVersion;
            public String event;
            public String extend;
        }
    }
}
