/*
 * Defines the listener that the first TemplateManager.download overload adapts to, mapping start
 * to onProgress.
 */
package com.dordeno.mobile.platform.template.download;

import com.dordeno.mobile.platform.template.entity.TemplateItem;

public class TemplateDownloader {
    public interface TemplateDownloadListener {
        void onDownloaded(TemplateItem item);

        void onFailed(TemplateItem item, int errorCode, String msg);

        /**
         * When driven through TemplateManager, this is called once as the download starts, not on
         * each progress tick.
         */
        void onProgress(TemplateItem item);
    }
}
