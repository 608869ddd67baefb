/*
 * Downloads a template file with AndroidNetworking and installs it once it arrives. Both download
 * overloads go through start, which checks the item's template info, saves the download request on
 * the item and writes the file as "<templateCode>.xyt" in the storage root. While bytes arrive the
 * item's progress climbs to at most 99. On completion install registers an XytInfo with
 * XytManager, saves the info to the DB when a repository exists, and only then sets progress to
 * 100 and reports success.
 */
package com.dordeno.mobile.platform.template.download;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.platform.template.TemplateStorage;
import com.dordeno.mobile.platform.template.api.TemplateRequest;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;

import java.io.File;
import java.util.Collections;

/**
 * Downloads a cloud template's file and installs it: the file goes to the template storage, the
 * template is registered as installed (XytManager) and its record is kept in the template DB.
 */
public class TemplateManager {
    /**
     * Built eagerly when the class loads; every caller shares this one instance.
     */
    private static final TemplateManager INSTANCE = new TemplateManager();

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adapts the TemplateDownloader listener: start maps to onProgress, so that listener hears of
     * progress once, and per-tick values reach only item.setProgress.
     */
    public void download(TemplateItem item, TemplateDownloader.TemplateDownloadListener listener) {
        start(item, new TemplateDownloadCallbacks.TemplateDownloadListener() {
            @Override
            public void onDownloadStart(TemplateItem t) {
                listener.onProgress(t);
            }

            @Override
            public void onDownloadSuccess(TemplateItem t) {
                listener.onDownloaded(t);
            }

            @Override
            public void onDownloadFailed(TemplateItem t, int code, String msg) {
                listener.onFailed(t, code, msg);
            }
        });
    }

    public void download(TemplateItem item, TemplateDownloadCallbacks.TemplateDownloadListener listener) {
        start(item, listener);
    }

    /**
     * Each event reaches the listener with the same item object, which carries the request, the
     * progress and, on success, the XytInfo.
     */
    private void start(TemplateItem item, TemplateDownloadCallbacks.TemplateDownloadListener listener) {
        QETemplateInfo info = item.getTemplateInfo();
        // With no info, URL or code the listener gets onDownloadFailed(-1) at once, without
        // onDownloadStart and without any network call.
        if (info == null || info.downUrl == null || info.templateCode == null) {
            listener.onDownloadFailed(item, -1, "no template to download");
            return;
        }
        TemplateRequest request = new TemplateRequest();
        request.templateCode = info.templateCode;
        request.downUrl = info.downUrl;
        item.setRequest(request);
        String dir = TemplateStorage.getInstance().getRootDir();
        // For template code "abc" the file is root dir + "/abc.xyt"; two downloads of one code
        // share that path.
        String fileName = info.templateCode + ".xyt";
        // Reported before the request is built, so the listener hears start even if the request
        // later fails.
        listener.onDownloadStart(item);
        // The tag is the template code. Progress is done*99/total: 512 of 1024 bytes gives 49, and
        // a complete body gives 99, so 100 is set only after install. An unknown total (0 or less)
        // keeps progress at 0.
        AndroidNetworking.download(info.downUrl, dir, fileName).setTag(info.templateCode).build()
                .setDownloadProgressListener((done, total) -> item.setProgress(total > 0 ? (int) (done * 99 / total) : 0))
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Install runs before progress becomes 100 and before success is reported,
                        // so a listener sees the XytInfo already set on the item.
                        item.setXytInfo(install(info, new File(dir, fileName)));
                        item.setProgress(100);
                        listener.onDownloadSuccess(item);
                    }

                    @Override
                    public void onError(ANError error) {
                        // The code and detail come from ANError unchanged; only the pre-check uses
                        // -1.
                        listener.onDownloadFailed(item, error.getErrorCode(), error.getErrorDetail());
                    }
                });
    }

    /**
     * Derives the ttid from the template code and its hex form from that long, points the record
     * at the file, and marks it as a cloud template before registering it.
     */
    static XytInfo install(QETemplateInfo info, File file) {
        XytInfo xyt = new XytInfo();
        xyt.ttidLong = XytManager.templateCodeToTtid(info.templateCode);
        xyt.ttidHexStr = XytManager.ttidToHex(xyt.ttidLong);
        xyt.filePath = file.getAbsolutePath();
        xyt.title = info.titleFromTemplate;
        xyt.groupCode = info.groupCode;
        xyt.fromType = FromType.Cloud.value();
        XytManager.put(xyt);
        // With no repository the DB save is skipped, but the XytManager registration above has
        // already happened.
        if (TemplateDbManager.getInstance().getInfoRepository() != null) {
            TemplateDbManager.getInstance().getInfoRepository().saveTemplateInfos(Collections.singletonList(info));
        }
        return xyt;
    }
}
