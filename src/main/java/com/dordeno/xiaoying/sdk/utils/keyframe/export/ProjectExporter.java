package com.dordeno.xiaoying.sdk.utils.keyframe.export;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.SdkPaths;
import com.dordeno.xiaoying.sdk.editor.export.ExportSizeHelper;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import com.dordeno.xiaoying.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportCallback;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportErrModel;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportParams;

import java.io.File;

import xiaoying.engine.QEngine;
import xiaoying.engine.producer.QProducer;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Exports a storyboard to a file through the engine's producer, at the frame size of the export
 * params' resolution, and reports start, progress (0..100), the file, or a cancel and its end, or an
 * error to the callback, on the main thread.
 */
public class ProjectExporter {
    /** The engine's error of the last failed export. */
    public static volatile ExportErrModel lastErrModel;
    private final QEngine engine;
    private final ExportParams params;
    private ExportCallback callback;
    private QProducer producer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProjectExporter(QEngine engine, ExportParams params) {
        this.engine = engine;
        this.params = params;
    }

    public void setCallback(ExportCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the export to target, or, when target is the project of the export params, to the file
     * that outputPath names; false when it can't start.
     */
    public boolean export(String target, QStoryboard storyboard, VideoExportParamsModel exportParams) {
        if (target == null || storyboard == null || callback == null) {
            return false;
        }
        String path = exportParams != null && target.equals(exportParams.mPrjPath) ? outputPath(exportParams) : target;
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // the storyboard (the export's copy) takes the frame size of the chosen resolution
        VeMSize size = exportParams != null ? ExportSizeHelper.getStreamSize(exportParams) : null;
        if (size != null && size.width > 0 && size.height > 0) {
            ClipUtils.applyStreamSize(storyboard, size);
        }
        producer = new QProducer();
        if (producer.init(engine, storyboard, path) != 0) {
            release();
            return false;
        }
        callback.onStart();
        int ret = producer.start((status, progress, errorCode) -> mainHandler.post(() -> {
            if (status == QProducer.STATUS_RUNNING) {
                callback.onProgress(progress);
            } else if (errorCode == QProducer.ERR_CANCELED) {
                // a cancelled export completes without a file
                callback.onCancel();
                callback.onComplete();
            } else if (errorCode != 0) {
                lastErrModel = new ExportErrModel();
                lastErrModel.copyFrom(producer.getErrInfo());
                callback.onError(errorCode, "export failed: " + errorCode);
            } else {
                callback.onFile(path);
            }
            if (status != QProducer.STATUS_RUNNING) {
                release();
            }
        }));
        if (ret != 0) {
            release();
        }
        return ret == 0;
    }

    /** Uninitialises the producer and drops it. */
    private void release() {
        if (producer != null) {
            producer.unInit();
            producer = null;
        }
    }

    /** The assigned path, else a file named as the project in the export folder. */
    private static String outputPath(VideoExportParamsModel params) {
        if (!TextUtils.isEmpty(params.assignedPath)) {
            return params.assignedPath;
        }
        String name = new File(params.mPrjPath).getName();
        int dot = name.lastIndexOf('.');
        return new File(SdkPaths.getExportPath(), (dot > 0 ? name.substring(0, dot) : name) + ".mp4").getPath();
    }

    public void pause() {
        if (producer != null) {
            producer.pause();
        }
    }

    public void resume() {
        if (producer != null) {
            producer.resume();
        }
    }

    public void cancel() {
        if (producer != null) {
            producer.cancel();
        }
    }
}
