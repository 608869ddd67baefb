/*
 * Runs one project export through the engine's ProjectExporter and turns its callbacks into
 * listener events, toasts, media-store updates and analytics. The constructor copies the project's
 * storyboard, applying the stream size first for slide projects, and registers this object as the
 * exporter's callback. startExport then estimates the output size, marks the project as exporting
 * in EditorPreferences and starts the exporter. onFile, onError and onComplete each clear that
 * mark. cancelExport and a failure set flags that stop further onProgress values from reaching the
 * listener.
 */
package com.dordeno.vivacut.editor.export;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.MediaScanUtils;
import com.dordeno.mobile.component.utils.StorageUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.watermak.WaterMarkView;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.xiaoying.common.LogUtils;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.common.bitmapfun.util.Utils;
import com.dordeno.xiaoying.sdk.editor.export.ExportSizeHelper;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.xiaoying.sdk.model.editor.VideoInfo;
import com.dordeno.xiaoying.sdk.project.ProjectCacheItem;
import com.dordeno.xiaoying.sdk.slide.SlideProjectMgr;
import com.dordeno.xiaoying.sdk.utils.ExportErrorLog;
import com.dordeno.xiaoying.sdk.utils.MediaStoreUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.QEngineInstance;
import com.dordeno.xiaoying.sdk.utils.keyframe.VideoInfoHelper;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportCallback;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportErrModel;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportParams;
import com.dordeno.xiaoying.sdk.utils.keyframe.export.ProjectExporter;

import java.util.HashMap;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * 直接处理和工程导出相关的业务
 */

public class ProjectExportManager implements ExportCallback {
    /**
     * 上下文引用
     */
    private Context mContext;
    /**
     * 项目类型
     */
    private String projectType;
    /**
     * 模板名称
     */
    private String templateName;
    /**
     * 作者名
     */
    private String authorName;

    /**
     * 预测文件大小
     */
    private long predictedFileSize;

    /**
     * 导出工程的引擎
     */
    private ProjectExporter exportEngine;

    /**
     * 取消导出标识
     */
    private boolean bSessionCancelled = false;

    /**
     * 导出失败状态
     */
    private boolean exportFailed = false;

    /**
     * 导出的参数
     */
    private VideoExportParamsModel exportParams;

    /**
     * Storyboard handed to the exporter. The constructor fills it from a duplicate of the
     * project's storyboard, or leaves it new and empty when the project has none.
     */
    private QStoryboard storyboard;

    /**
     * Project data item. onFile updates its export URL and modified flag, and onError reads its
     * duration and URL; onError also works when it is null.
     */
    private DataItemProject projectItem;

    /**
     * 导出监听接口
     */
    public interface ExportListener {
        void onExportStarted();

        void onExportCancelled();

        void onExportError(int error);

        /**
         * fileSize receives the predicted size computed in startExport, not the measured size of
         * the written file.
         */
        void onExportSucceeded(String exportPath, long fileSize);

        void onProgress(int progress);
    }

    /**
     * May be null; every call on it is guarded by a null check.
     */
    private ExportListener listener;


    public ProjectExportManager(Context context,
                                ProjectCacheItem projectMgr,
                                VideoExportParamsModel params,
                                ExportListener listener,
                                String projectType, String authorName, String templateName) {
        this.mContext = context;
        this.projectType = projectType;
        this.templateName = templateName;
        this.authorName = authorName;
        this.listener = listener;
        this.exportParams = params;

        // Slide projects get the export stream size applied to both the session storyboard and the
        // slide show before duplicating, so the copy is exported at that size; other projects are
        // duplicated as they are.
        if (projectMgr instanceof SlideProjectMgr) {
            SlideProjectMgr slideMgr = (SlideProjectMgr) projectMgr;
            VeMSize streamSize = ExportSizeHelper.getStreamSize(params);
            ClipUtils.applyStreamSize(slideMgr.slideShowSession.GetStoryboard(), streamSize);
            ClipUtils.applySlideShowStreamSize(slideMgr.slideShowSession, streamSize);
            this.storyboard = slideMgr.slideShowSession.DuplicateStoryboard();
        } else {
            storyboard = new QStoryboard();
            QStoryboard sb = projectMgr.getStoryboard();
            if (sb != null) {
                sb.duplicate(storyboard);
            }
        }

        projectItem = projectMgr.mProjectDataItem;

        // The exporter's parameter is a fixed nonzero value when a watermark should show and 0
        // otherwise.
        ExportParams exportParams = new ExportParams(WaterMarkView.shouldShowWatermark() ? 5404425105960861701L : 0L);
        exportEngine = new ProjectExporter(QEngineInstance.get().engine(), exportParams);
        exportEngine.setCallback(this);
    }

    /**
     * Replaces the parameters used by the next startExport and by the error report; the predicted
     * size is recalculated only when startExport runs.
     */
    public void setExportParams(VideoExportParamsModel params) {
        this.exportParams = params;
    }

    public void setPaused(boolean paused) {
        if (paused) {
            exportEngine.pause();
        } else {
            exportEngine.resume();
        }
    }

    /**
     * The listener hears of the start before the disk check, so it is notified even when space is
     * low. Low space only shows a toast, and the export still goes ahead.
     */
    public void startExport() {
        if (null != listener) {
            listener.onExportStarted();
        }

        // Both flags are reset here, so progress from a new run reaches the listener after an
        // earlier cancel or failure.
        exportFailed = false;

        if (isLowDiskSpace()) {
            final String message = mContext.getResources().getString(R.string.ve_msg_low_diskspace_warning);
            ToastUtils.showText(mContext, message, 2000);
        }

        bSessionCancelled = false;

        String exportPath = exportParams.mPrjPath;
        EditorPreferences.getInstance().setProjectExportState(exportPath, true);
        // The size estimate is taken before the export starts; it is the file size that
        // onExportSucceeded and the failure report receive.
        predictedFileSize = ExportSizeHelper.estimateFileSize(storyboard, exportParams);

        // A false return only records a developer event; no error callback is raised and the
        // listener is not told.
        boolean prjSet = exportEngine.export(exportPath, storyboard, exportParams);
        if (!prjSet) {
            HashMap<String, String> keyvalue = new HashMap<>();
            UserBehaviourRouter.onKVEvent("Dev_Event_Prj_Exp_With_Path", keyvalue);
        }
    }

    /**
     * Clears the exporting mark and reports to the listener through onExportCancelled.
     */
    @Override
    public void onComplete() {
        LogUtils.e("ProjectExportManager", "onExportCancel");
        EditorPreferences.getInstance().setProjectExportState("", false);
        if (null != listener) {
            listener.onExportCancelled();
        }
    }

    @Override
    public void onProgress(float v) {
        // Progress is dropped once the export has failed or been cancelled. The float is
        // truncated, so 57.9 is passed as 57.
        if (!exportFailed && !bSessionCancelled) {
            int progress = (int) v;
            if (null != listener) {
                listener.onProgress(progress);
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFile(String path) {
        LogUtils.e("ProjectExportManager", "onExportSuccess");
        EditorPreferences.getInstance().setProjectExportState("", false);
        String videoPath = path;
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        LogUtilsV2.i("onExportSuccess video_fullPath=" + videoPath);
        // On API level 29 and lower, the file is inserted into the media store before its video
        // info is updated there.
        if (Build.VERSION.SDK_INT <= 29) {
            MediaStoreUtils.insertToMediaStore(mContext, videoPath);
        }
        QEngine engine = QEngineInstance.get().engine();
        VideoInfo info = VideoInfoHelper.getVideoInfo(engine, videoPath);
        MediaStoreUtils.updateVideoInfo(mContext, videoPath, info);

        VeMSize mSize = VideoInfoHelper.getVeMSize(engine, videoPath);
        // A file whose engine-reported width or height is zero goes to onError with code 9999
        // instead of counting as a success.
        if (mSize.width != 0 && mSize.height != 0) {
            ToastUtils.showRes(mContext, R.string.ve_msg_video_or_prj_export_success, Toast.LENGTH_LONG);

            MediaScanUtils.scanFiles(mContext, new String[]{videoPath}, null, null);
            // Writes the export path into the project and sets iIsModified to 2 only when the
            // params ask for it; GIF exports from ExportParamsFactory turn this off.
            if (exportParams.bNeedUpdatePathToPrj) {
                projectItem.strPrjExportURL = videoPath;
                projectItem.iIsModified = 2;
            }
            if (null != listener) {
                listener.onExportSucceeded(videoPath, predictedFileSize);
            }
        } else {
            onError(9999, "Error during export,exported video with width or height is zero.");
        }
    }


    @Override
    public void onError(int errorCode, String msg) {
        LogUtils.e("ProjectExportManager", "onExportFailed nErrCode=" + errorCode + ";errMsg=" + msg);
        EditorPreferences.getInstance().setProjectExportState("", false);

        showLowStorageWarning(errorCode);

        // The error text is built before lastErrModel is reset below, so it includes the engine's
        // last error info.
        String errMsg = "nErrCode:" + errorCode + ";expType:" + exportParams.expType + ";" + "errMsg:" + msg;
        if (ProjectExporter.lastErrModel != null) {
            errMsg += "; engineinfo:" + ProjectExporter.lastErrModel;
        }

        LogUtilsV2.e(errMsg);
        ExportErrorLog.record(msg);

        // Integer division turns the duration 12500 into 12; a null project gives 0.
        int duration = projectItem != null ? projectItem.iPrjDuration / 1000 : 0;
        boolean demoPrj = false;

        // The project counts as a demo when its URL starts with the app's private storage path.
        if (projectItem != null && projectItem.strPrjURL != null) {
            if (projectItem.strPrjURL.startsWith(StorageUtils.getInstance()
                    .getPrivatePath(""))) {
                demoPrj = true;
            }
        }

        ExportAnalytics.reportExportFailed(errorCode, exportParams.expType, duration, demoPrj,
                errMsg, predictedFileSize, projectType, authorName, templateName, IapRouter.getTemplateId(), IapRouter.getCategory());

        // For code 9429004, a low-disk toast is shown and the stored engine error is kept; for any
        // other code, it is replaced with a new empty model.
        if (errorCode == 9429004) {
            final String message = mContext.getResources().getString(R.string.ve_msg_low_diskspace_warning);
            ToastUtils.showText(mContext, message, 2000);
        } else {
            ProjectExporter.lastErrModel = new ExportErrModel();
        }
        // Setting this flag stops later onProgress calls from reaching the listener.
        exportFailed = true;

        // Code 11 shows two toasts: the low-disk one from showLowStorageWarning and this
        // low-memory one.
        if (errorCode == 11 || errorCode == 3) {
            ToastUtils.showText(mContext, mContext.getString(R.string.ve_msg_low_memory_warning), Toast.LENGTH_SHORT);
        } else if (errorCode == 1) {
            ToastUtils.showText(mContext, mContext.getString(R.string.ve_msg_video_or_prj_export_failed_and_reboot_app), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showRes(mContext, R.string.ve_export_fail, Toast.LENGTH_LONG);
        }

        if (null != listener) {
            listener.onExportError(errorCode);
        }
    }

    private void showLowStorageWarning(int nErrCode) {

        if (nErrCode == 11) {
            if (null != mContext) {
                ToastUtils.showRes(mContext, R.string.ve_msg_low_diskspace_warning, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Sets the flag before cancelling, so any progress that arrives in between is dropped.
     */
    public void cancelExport() {
        bSessionCancelled = true;
        exportEngine.cancel();
    }

    /**
     * Treats less than 50 MiB (52,428,800 bytes) of usable external storage as low, and returns
     * false when external storage is not mounted.
     */
    private static boolean isLowDiskSpace() {
        boolean bLow = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // we can read the External Storage...
            //Retrieve the available space in bytes from external storage
            long m_externalFree = Utils.getUsableSpace(Environment.getExternalStorageDirectory()); // in bytes.
            if (m_externalFree < 50 * 1024 * 1024) {// < 50M
                bLow = true;
            }
        }
        return bLow;
    }
}
