package com.dordeno.mobile.platform.template.api.model;

import java.util.List;

/**
 * The categories whose project templates changed since the time the app sent, and the server
 * time to send next.
 */
public class ProjectUpdateStatus {
    public long serverTime;
    public List<Category> list;

    public boolean hasUpdated(int classificationId) {
        if (list != null) {
            for (Category category : list) {
                if (category.classificationId == classificationId && category.tabFlag) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class Category {
        public int classificationId;
        public boolean tabFlag;
    }
}
