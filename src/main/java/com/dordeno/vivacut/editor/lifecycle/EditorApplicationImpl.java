/*
 * Sets up the editor module when its application lifecycle is created. It registers a permission
 * observer, opens the music, template and QR code databases on an RxJava I/O thread, configures
 * the SDK with the export path, tip strings and a template lookup provider, and starts asset
 * copying and gallery setup in the background. It then lets TemplateManager look up template
 * metadata in TemplateRepository and installs templates from the bundled assets and from the SDK
 * template folder. The anonymous TemplateFileProvider answers the SDK by asking TemplateService
 * first and falling back to TemplateManager. onCreateFinished initialises font downloads and loads
 * a native library.
 */
package com.dordeno.vivacut.editor.lifecycle;

import android.text.TextUtils;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.mobile.component.template.TemplateCallback;
import com.dordeno.mobile.component.template.TemplateInfo;
import com.dordeno.mobile.component.template.TemplateInfoListener;
import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.template.model.XytExtraInfo;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.runtime.RuntimeStats;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.vivacut.editor.AssetCopyThread;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.engine.TrimClipManager;
import com.dordeno.vivacut.editor.music.db.MusicDatabase2;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.FontDownloadUtils;
import com.dordeno.vivacut.gallery.GalleryManager;
import com.dordeno.vivacut.gallery.MediaResultCallback;
import com.dordeno.vivacut.gallery.MediaSelectionCallback;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.xiaoying.sdk.SdkInstance;
import com.dordeno.xiaoying.sdk.SdkPaths;
import com.dordeno.xiaoying.sdk.TemplateFileProvider;
import com.dordeno.xiaoying.sdk.constants.SdkKeys;
import com.dordeno.xiaoying.sdk.template.TemplateRepository;
import com.dordeno.xiaoying.sdk.utils.AppConfig;
import com.dordeno.xiaoying.sdk.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.PathUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyframeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditorApplicationImpl extends BaseApplicationLifeCycle {

    public static final String TAG = "EditorApplicationImpl";

    @Override
    public void onCreate() {
        super.onCreate();
        // The observer is registered only when an IPermissionDialog service is found; without one,
        // the storage follow-up in PermissionGrantHandler never runs.
        IPermissionDialog dialog = ServiceLocator.get(IPermissionDialog.class);
        if (dialog != null) {
            dialog.addObserver(new PermissionGrantHandler());
        }
        // Database setup is only queued here and runs alongside the rest of onCreate, so nothing
        // later in this method can assume the databases are open.
        asyncInitTemplateDB();
        String exportPath = EditorServiceFacade.getVideoExportPath();

        // The provider built by getEditTemplateListener lets the SDK resolve template names, ids
        // and files through the app's template sources.
        SdkInstance.getInstance().init(AppContextHolder.getContext(), new SdkInstance.Config.Builder()
                .setTemplateFileProvider(getEditTemplateListener())
                .setSdcardFullTip(R.string.ve_sdcard_full_tip)
                .setSaveFailedTip(R.string.ve_msg_project_save_failed)
                .setExportPath(exportPath)
                .setEnableEngLog(AppRouter.isEnableEngLogAll())
                .build());
        new AssetCopyThread().start();
        // Gallery mode is set off the main thread; the callback decides which media paths the
        // gallery accepts and routes selected media into trimming.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                GalleryManager.getInstance().setGalleryMode(AppConfigRouter.isGalleryMode(), new MediaSelectionCallback() {

                    @Override
                    public boolean checkMediaPath(String path) {
                        // A media path is accepted only when comparePath reports it outside (0) the
                        // keyframe root path, where the SDK keeps the copies it makes itself.
                        return PathUtils.comparePath(path, KeyframeConfig.getInstance().getRootPath()) == 0;
                    }

                    @Override
                    public void selectMedia(List<String> mediaPath, MediaResultCallback callback) {
                        // TrimClipManager receives the whole selection and reports its outcome
                        // through the gallery's callback.
                        TrimClipManager.getInstance().startTrim(mediaPath, callback);
                    }

                });
            }
        });
        recordFirstRunEvt();

        // Each call copies a TemplateRepository record into a new TemplateInfo field by field; an
        // unknown title yields null.
        TemplateManager.init(AppContextHolder.getContext(), new TemplateInfoListener() {
            @Override
            public TemplateInfo getTemplateInfo(String title) {
                TemplateRepository.Record record = TemplateRepository.findTemplate(title);
                if (record != null) {
                    TemplateInfo templateInfo = new TemplateInfo();
                    templateInfo.extraInfo = record.extraInfo;
                    templateInfo.templateType = record.templateType;
                    templateInfo.ttidLong = record.ttidLong;
                    templateInfo.title = record.title;
                    templateInfo.catagoryID = record.catagoryID;
                    templateInfo.version = record.version;
                    templateInfo.layoutFlag = record.layoutFlag;
                    templateInfo.streamWidth = record.streamWidth;
                    templateInfo.streamHeight = record.streamHeight;
                    templateInfo.needDownload = record.needDownload;
                    templateInfo.configureCount = record.configureCount;
                    return templateInfo;
                }
                return null;
            }
        });
        // Both install callbacks are empty, so the outcome of installing from assets or from the
        // template folder is not acted on.
        TemplateManager.installAssetTemplates(SdkKeys.TEMPLATE_ASSET_PATH, new TemplateCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code) {
            }
        });
        TemplateManager.installTemplateFolder(SdkPaths.getTemplatePath(), new TemplateCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code) {
            }
        });
    }


    /**
     * The lambda runs on the shared I/O scheduler, so the init calls run in this order on one
     * background thread.
     */
    private void asyncInitTemplateDB() {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            MusicDatabase2.getInstance().init(getApplication());
            TemplateDbManager.getInstance().init(AppContextHolder.getContext());
            TemplateDbManager.getInstance().init(AppContextHolder.getContext());
            QRcodeDbManager.getInstance().init(AppContextHolder.getContext());
        });
    }

    private void recordFirstRunEvt() {
        // Records runtime event 1 once per onCreate call.
        RuntimeStats.recordEvent(1);
    }

    @Override
    public void onCreateFinished() {
        super.onCreateFinished();
        FontDownloadUtils.init();
        // If the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError, which
        // propagates out of onCreateFinished.
        System.loadLibrary("IapProtect");
    }

    /**
     * Each lookup tries TemplateService first and falls back to TemplateManager's installed
     * template info.
     */
    private TemplateFileProvider getEditTemplateListener() {
        return new TemplateFileProvider() {
            @Override
            public Long getTemplateIdByName(String name) {
                long templateId = TemplateService.getInstance().getTemplateID(name);
                // -1 is TemplateService's not-found value; for example, a name known only to
                // TemplateManager with ttidLong 42 returns 42, while a ttidLong of 0 counts as
                // missing and gives -1L.
                if (templateId != -1) {
                    return templateId;
                }
                XytInfo xytInfo = TemplateManager.getTemplateInfoByName(name);
                if (xytInfo != null && xytInfo.ttidLong != 0) {
                    return xytInfo.ttidLong;
                }
                return -1L;
            }

            @Override
            public String getTemplatePathById(Long templateId) {
                String path = TemplateService.getInstance().getTemplatePath(templateId);
                // A null or empty path from TemplateService falls through to the TemplateManager
                // lookup.
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
                XytInfo xytInfo = TemplateManager.getTemplateInfo(templateId);
                if (xytInfo != null && !TextUtils.isEmpty(xytInfo.filePath)) {
                    return xytInfo.filePath;
                }
                return null;
            }

            @Override
            public String getTemplateExternalFile(long templateId, int groupCode, int type) {
                XytExtraInfo info = TemplateManager.getExtraInfo(templateId, groupCode, type);
                // A path is returned only if the file is on disk, so extra info pointing at a
                // missing file yields null.
                if (info != null && FileUtils.isFileExisted(info.filePath)) {
                    return info.filePath;
                }
                return null;
            }

            @Override
            public void setTemplateName(String templateName) {
                // The single name is wrapped in a one-element list for the batch download call,
                // and the null callback means no completion is reported back.
                List<String> list = new ArrayList<>(1);
                list.add(templateName);
                TemplateManager.downloadTemplates(list, null);
            }

            @Override
            public void onErrorCode(int code) {
                // SDK save error codes are forwarded unchanged to editor analytics.
                EditorAnalytics.reportSaveFailed(code);
            }

            @Override
            public void setTemplateParams(String eventType, HashMap<String, String> params) {
                // Template event names and parameters from the SDK are passed straight to the
                // user-behaviour event router.
                UserBehaviourRouter.onKVEvent(eventType, params);
            }
        };
    }
}
