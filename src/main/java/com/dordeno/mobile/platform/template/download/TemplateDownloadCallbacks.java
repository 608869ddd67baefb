/*
 * Defines the listener that TemplateManager.start drives through start, success and failure events
 * for a template download.
 */
package com.dordeno.mobile.platform.template.download;

import com.dordeno.mobile.platform.template.entity.TemplateItem;

public class TemplateDownloadCallbacks {
    /**
     * TemplateManager calls onDownloadStart before the network request begins, and
     * onDownloadFailed with code -1 when the item has nothing to download.
     */
    public interface TemplateDownloadListener {
        void onDownloadStart(TemplateItem item);

        void onDownloadSuccess(TemplateItem item);

        void onDownloadFailed(TemplateItem item, int code, String msg);
    }
}
