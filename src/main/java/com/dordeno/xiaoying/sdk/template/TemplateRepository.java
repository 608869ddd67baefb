package com.dordeno.xiaoying.sdk.template;

import com.dordeno.xiaoying.sdk.SdkInstance;
import com.dordeno.xiaoying.sdk.TemplateFileProvider;

/** Looks a template up by its file name through the app's template file provider. */
public class TemplateRepository {

    /** What is known of a template. */
    public static class Record {
        public String extraInfo;
        public int templateType;
        public long ttidLong;
        public String title;
        public int catagoryID;
        public int version;
        public int layoutFlag;
        public int streamWidth;
        public int streamHeight;
        public boolean needDownload;
        public int configureCount;
    }

    /** The template of that file name, or null when the provider knows none. */
    public static Record findTemplate(String title) {
        TemplateFileProvider provider = SdkInstance.getInstance().getTemplateFileProvider();
        Long id = provider == null || title == null ? null : provider.getTemplateIdByName(title);
        if (id == null || id <= 0) {
            return null;
        }
        Record record = new Record();
        record.ttidLong = id;
        record.title = title;
        record.needDownload = provider.getTemplatePathById(id) == null;
        return record;
    }
}
